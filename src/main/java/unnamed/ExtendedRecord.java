/*
 * An immutable record of four strings, a StatusKind, a TimedRecord and two lists, one of strings
 * and one of StringPair, each stored by reference exactly as passed to the constructor.
 */
package unnamed;

import java.util.List;

public final class ExtendedRecord {
    public final String title;
    public final String description;
    public final String label;
    public final StatusKind status;
    public final String note;
    public final TimedRecord timed;
    public final List<String> listA;
    public final List<StringPair> listB;

    public ExtendedRecord(String title, String description, String label, StatusKind status, String note, TimedRecord timed, List<String> listA, List<StringPair> listB) {
        this.title = title;
        this.description = description;
        this.label = label;
        this.status = status;
        this.note = note;
        this.timed = timed;
        this.listA = listA;
        this.listB = listB;
    }
}
