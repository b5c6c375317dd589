/*
 * Wraps one final String, set once by the constructor.
 */
package unnamed;

public final class TextValue {
    public final String value;

    public TextValue(String value) {
        this.value = value;
    }
}
