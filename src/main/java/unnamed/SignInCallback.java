package unnamed;

import com.okey101loca.okey_101_loca.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/** The sign-in call waiting for the sign-in screen's result. */
public final class SignInCallback {
    public final MethodResult result;
    public final MainActivity activity;
    public final AtomicBoolean delivered;

    public SignInCallback(MethodResult result, MainActivity activity, AtomicBoolean delivered) {
        this.result = result;
        this.activity = activity;
        this.delivered = delivered;
    }

    /** Answers the call with the JSON's text, unless it was answered before. */
    public void deliver(JSONObject answer) {
        // delivered is the flag shared with the caller's other answering paths.
        MainActivity.deliverResultOnce(delivered, activity, result, answer);
    }

    /**
     * Keeps a callback for result and starts the client's sign-in screen, whose result answers it;
     * nothing when result was answered already.
     */
    static void startSignIn(MethodResult result, MainActivity activity, AtomicBoolean delivered, NativeSignInClient client) {
        // Already answered, for example by the delay path, so no screen is opened.
        if (delivered.get()) {
            return;
        }
        // Stored before the screen starts, so its result finds the callback.
        activity.pendingSignInCallback = new SignInCallback(result, activity, delivered);
        activity.startActivityForResult(client.getSignInIntent(), NativeSignInClient.requestCode);
    }
}
