/*
 * An immutable link from one TaggedRecord to a list of target TaggedRecords.
 */
package unnamed;

import java.util.List;

public final class LinkRecord {
    public final TaggedRecord reference;
    public final List<TaggedRecord> targets;

    public LinkRecord(TaggedRecord reference, List<TaggedRecord> targets) {
        this.reference = reference;
        this.targets = targets;
    }
}
