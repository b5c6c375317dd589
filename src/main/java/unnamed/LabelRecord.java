/*
 * Pairs one TaggedRecord with a text string, both held immutably.
 */
package unnamed;

public final class LabelRecord {
    public final TaggedRecord tag;
    public final String text;

    public LabelRecord(TaggedRecord tag, String text) {
        this.tag = tag;
        this.text = text;
    }
}
