package unnamed;

import java.util.List;

public final class LongUtils {
    private LongUtils() {
    }

    /** A list that holds just the value, the body of a one-field record. */
    public static List<Object> toLong(Object value) {
        return ArrayUtils.toList(value);
    }
}
