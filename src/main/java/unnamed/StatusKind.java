package unnamed;

/** A product's type, sent as its code. */
public enum StatusKind {
    INAPP(0),
    SUBS(1);

    /**
     * The code on the wire: 0 for INAPP, 1 for SUBS.
     */
    public final int code;

    StatusKind(int code) {
        this.code = code;
    }
}
