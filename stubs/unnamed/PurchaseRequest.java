package unnamed;

/** Stand-in for the Play Billing library's billing result: a response code and a debug message. */
public final class PurchaseRequest {
    public final int responseCode;
    public final String debugMessage;

    public PurchaseRequest(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }
}
