package unnamed;

/** An enum of the billing plugin's messages, sent as its code; no constant is in use here. */
public enum PriorityKind {
    /**
     * No constants, so values() is empty and code is never set.
     */
    ;

    public final int code;

    PriorityKind(int code) {
        this.code = code;
    }
}
