/*
 * Holds two final longs; no order between low and high is checked.
 */
package unnamed;

public final class RangeRecord {
    public final long low;
    public final long high;

    public RangeRecord(long low, long high) {
        this.low = low;
        this.high = high;
    }
}
