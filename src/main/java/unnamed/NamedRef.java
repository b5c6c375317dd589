/*
 * An immutable pairing of a name with a StatusKind, both stored as given.
 */
package unnamed;

public final class NamedRef {
    public final String name;
    public final StatusKind status;

    public NamedRef(String name, StatusKind status) {
        this.name = name;
        this.status = status;
    }
}
