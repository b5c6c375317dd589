/*
 * An immutable record of a header TaggedRecord, a list of TaggedRecord and a list of longs.
 */
package unnamed;

import java.util.List;

public final class GroupRecord {
    public final TaggedRecord header;
    public final List<TaggedRecord> listA;
    public final List<Long> listB;

    public GroupRecord(TaggedRecord header, List<TaggedRecord> listA, List<Long> listB) {
        this.header = header;
        this.listA = listA;
        this.listB = listB;
    }
}
