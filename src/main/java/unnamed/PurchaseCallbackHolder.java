/*
 * Forwards success, error and notImplemented unchanged to target. The target is cast to
 * MethodResult on every call, so a target of another type fails only when answered, with
 * ClassCastException.
 */
package unnamed;

/** Holds the result of one billing call and answers it. */
public final class PurchaseCallbackHolder implements MethodResult {
    public final int kind;
    public final Object target;

    public PurchaseCallbackHolder(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void success(Object result) {
        ((MethodResult) target).success(result);
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        ((MethodResult) target).error(errorCode, errorMessage, errorDetails);
    }

    @Override
    public void notImplemented() {
        ((MethodResult) target).notImplemented();
    }
}
