package unnamed;

import java.util.List;

/** The user-choice details of alternative billing: the original external transaction id, the
 * external transaction token and the products. */
public final class NoteRecord {
    public final String title;
    public final String text;
    public final List<?> tags;

    /**
     * tags is kept by reference; MessageConverter sends the record whole.
     */
    public NoteRecord(String title, String text, List<?> tags) {
        this.title = title;
        this.text = text;
        this.tags = tags;
    }
}
