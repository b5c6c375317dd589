package unnamed;

/** An enum of the billing plugin's messages, sent as its code; no constant is in use here. */
public enum ModeKind {
    ;

    public final int code;

    ModeKind(int code) {
        this.code = code;
    }
}
