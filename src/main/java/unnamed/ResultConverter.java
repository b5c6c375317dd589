package unnamed;

import android.util.Log;

/** The result of a notice sent to the Dart side, whose answer carries nothing: a failure is logged. */
public final class ResultConverter implements MethodResult {
    public final int kind;

    public ResultConverter(int kind) {
        this.kind = kind;
    }

    /**
     * Success and notImplemented are dropped; only errors leave a trace in the log.
     */
    @Override
    public void success(Object result) {
    }

    @Override
    public void error(String errorCode, String errorMessage, Object errorDetails) {
        Log.w("InAppPurchasePlugin", errorCode + ": " + errorMessage);
    }

    @Override
    public void notImplemented() {
    }
}
