package unnamed;

/** An enum of the billing plugin's messages, sent as its code; no constant is in use here. */
public enum LevelKind {
    ;

    public final int code;

    LevelKind(int code) {
        this.code = code;
    }
}
