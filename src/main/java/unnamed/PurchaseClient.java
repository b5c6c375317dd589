package unnamed;

public final class PurchaseClient {
    private PurchaseClient() {
    }

    /** Answers the call that the holder waits on with the value. */
    public static void send(Object value, PurchaseCallbackHolder holder) {
        // Always answers as a success, never as an error.
        holder.success(value);
    }
}
