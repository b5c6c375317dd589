/*
 * An immutable holder for one boolean.
 */
package unnamed;

public final class BoolValue {
    public final boolean value;

    public BoolValue(boolean value) {
        this.value = value;
    }
}
