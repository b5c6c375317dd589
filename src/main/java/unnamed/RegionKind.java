package unnamed;

/** An enum of the billing plugin's messages, sent as its code; no constant is in use here. */
public enum RegionKind {
    ;

    /**
     * No constants, so values() is empty and code is never set.
     */
    public final int code;

    RegionKind(int code) {
        this.code = code;
    }
}
