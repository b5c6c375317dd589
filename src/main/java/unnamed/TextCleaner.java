package unnamed;

public final class TextCleaner {
    private TextCleaner() {
    }

    /** The text with white space trimmed from both ends. */
    public static CharSequence clean(String text) {
        return text.strip();
    }
}
