package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

/**
 * Stand-in for Google Play services' sign-in client, which this machine cannot have. It signs
 * nobody in: its sign-in screen's result holds an account only when the caller built it with
 * accountResult, as a test does where the real screen would.
 */
public final class NativeSignInClient {
    public static int requestCode = 9001;
    public static final String EXTRA_ID_TOKEN = "idToken";
    public static final String EXTRA_EMAIL = "email";
    public static final String EXTRA_DISPLAY_NAME = "displayName";
    /** The sign-in status codes for a cancelled and a failed sign-in. */
    public static final int SIGN_IN_CANCELLED = 12501;
    public static final int SIGN_IN_FAILED = 12500;

    public final Context context;
    public final Activity activity;
    public final MethodInvocation api;
    public final GoogleSignInOptions options;
    public final CallbackHandler handler;

    public NativeSignInClient(Context context, Activity activity, MethodInvocation api, GoogleSignInOptions options, CallbackHandler handler) {
        this.context = context;
        this.activity = activity;
        this.api = api;
        this.options = options;
        this.handler = handler;
    }

    /** Signs out of any earlier sign-in, of which the stand-in keeps none; the task completes on the handler's looper. */
    public PendingTask requestSignIn() {
        PendingTask task = new PendingTask();
        handler.post(task::setComplete);
        return task;
    }

    /** The intent of the sign-in screen, for the options' server client id. */
    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN").putExtra("serverClientId", options.serverClientId);
    }

    /** The result that the sign-in screen gives for a signed-in account. */
    public static Intent accountResult(String idToken, String email, String displayName) {
        return new Intent().putExtra(EXTRA_ID_TOKEN, idToken).putExtra(EXTRA_EMAIL, email).putExtra(EXTRA_DISPLAY_NAME, displayName);
    }

    /** 0 when the result holds an account; else the status code of the cancelled or failed sign-in. */
    public static int statusCode(int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_CANCELED) {
            return SIGN_IN_CANCELLED;
        }
        return data != null && data.hasExtra(EXTRA_ID_TOKEN) ? 0 : SIGN_IN_FAILED;
    }
}
