/*
 * Pairs a TaggedRecord result with an owner string, both final.
 */
package unnamed;

public final class OwnedRecord {
    public final TaggedRecord tag;
    public final String owner;

    public OwnedRecord(TaggedRecord tag, String owner) {
        this.tag = tag;
        this.owner = owner;
    }
}
