/*
 * An immutable record of start and end longs, a RegionKind and three strings; nothing checks that
 * start comes before end.
 */
package unnamed;

public final class MeasureRecord {
    public final long start;
    public final RegionKind region;
    public final long end;
    public final String unit;
    public final String label;
    public final String code;

    public MeasureRecord(long start, RegionKind region, long end, String unit, String label, String code) {
        this.start = start;
        this.region = region;
        this.end = end;
        this.unit = unit;
        this.label = label;
        this.code = code;
    }
}
