/*
 * Holds two longs, four strings and a list of StringPair entries as final fields set once; the
 * list is kept as the caller's reference.
 */
package unnamed;

import java.util.List;

public final class SummaryRecord {
    public final long from;
    public final long to;
    public final String title;
    public final String author;
    public final String source;
    public final String format;
    public final List<StringPair> entries;

    public SummaryRecord(long from, long to, String title, String author, String source, String format, List<StringPair> entries) {
        this.from = from;
        this.to = to;
        this.title = title;
        this.author = author;
        this.source = source;
        this.format = format;
        this.entries = entries;
    }
}
