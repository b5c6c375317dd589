package unnamed;

/** A billing response, sent as its code; MessageConverter maps the billing library's codes here. */
public enum ShapeKind {
    SERVICE_TIMEOUT(0),
    FEATURE_NOT_SUPPORTED(1),
    SERVICE_DISCONNECTED(2),
    OK(3),
    USER_CANCELED(4),
    SERVICE_UNAVAILABLE(5),
    BILLING_UNAVAILABLE(6),
    ITEM_UNAVAILABLE(7),
    DEVELOPER_ERROR(8),
    ERROR(9),
    ITEM_ALREADY_OWNED(10),
    ITEM_NOT_OWNED(11),
    NETWORK_ERROR(12);

    /**
     * code is what goes on the wire, not the billing library's raw code; existing numbers must
     * keep their values.
     */
    public final int code;

    ShapeKind(int code) {
        this.code = code;
    }
}
