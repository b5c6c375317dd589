/*
 * An immutable record of three strings, a string list, an integer list and a RangeRecord, all
 * stored as given with no checks.
 */
package unnamed;

import java.util.List;

public final class DetailRecord {
    public final String title;
    public final String subtitle;
    public final String body;
    public final List<String> listA;
    public final List<Integer> listB;
    public final RangeRecord range;

    public DetailRecord(String title, String subtitle, String body, List<String> listA, List<Integer> listB, RangeRecord range) {
        this.title = title;
        this.subtitle = subtitle;
        this.body = body;
        this.listA = listA;
        this.listB = listB;
        this.range = range;
    }
}
