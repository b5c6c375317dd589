package unnamed;

/** The priority of a transport context; its stored value is its ordinal. */
public enum PriorityCodes {
    DEFAULT,
    VERY_LOW,
    HIGHEST;

    public static PriorityCodes forValue(int value) {
        // Only ordinals 0 to 2 are valid: 2 gives HIGHEST, 3 or -1 throws.
        if (value < 0 || value >= values().length) {
            throw new IllegalArgumentException("Unknown Priority for value " + value);
        }
        return values()[value];
    }
}
