package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ArrayUtils {
    private ArrayUtils() {
    }

    /** The values as a list, in order; nulls kept. */
    public static List<Object> toList(Object... values) {
        return new ArrayList<>(Arrays.asList(values));
    }
}
