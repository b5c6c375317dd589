/*
 * Pairs a TaggedRecord with a list of them; the list is stored as given.
 */
package unnamed;

import java.util.List;

public final class RefListRecord {
    public final TaggedRecord reference;
    public final List<TaggedRecord> entries;

    public RefListRecord(TaggedRecord reference, List<TaggedRecord> entries) {
        this.reference = reference;
        this.entries = entries;
    }
}
