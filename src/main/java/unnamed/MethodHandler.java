package unnamed;

import org.json.JSONException;

/** Takes a method call that the Dart side made on the app's channel. */
public interface MethodHandler {
    /**
     * JSONException may escape, so handlers that build JSON need not catch it.
     */
    void onMethodCall(MethodInvocation methodCall, MethodResult result) throws JSONException;
}
