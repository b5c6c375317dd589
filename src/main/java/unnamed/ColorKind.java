package unnamed;

/** An enum of the billing plugin's messages, sent as its code; no constant is in use here. */
public enum ColorKind {
    /**
     * With no constants, code is never set and values() is empty.
     */
    ;

    public final int code;

    ColorKind(int code) {
        this.code = code;
    }
}
