/*
 * An immutable named list of TaggedRecord items, held by reference.
 */
package unnamed;

import java.util.List;

public final class ListRecord {
    public final String name;
    public final List<TaggedRecord> items;

    public ListRecord(String name, List<TaggedRecord> items) {
        this.name = name;
        this.items = items;
    }
}
