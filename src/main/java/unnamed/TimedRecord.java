/*
 * Holds a long time and two strings, name and detail, all final.
 */
package unnamed;

public final class TimedRecord {
    public final long time;
    public final String name;
    public final String detail;

    public TimedRecord(long time, String name, String detail) {
        this.time = time;
        this.name = name;
        this.detail = detail;
    }
}
