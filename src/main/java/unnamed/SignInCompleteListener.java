/*
 * Starts the sign-in screen through SignInCallback.startSignIn when the earlier task completes.
 * The completed AtomicBoolean is shared with whoever else holds it, so only the first
 * compareAndSet from false starts the screen and later completions do nothing. startSignIn itself
 * does nothing once delivered is set.
 */
package unnamed;

import com.okey101loca.okey_101_loca.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/** Starts the sign-in screen once the earlier sign-in is cleared, unless the delay started it first. */
public final class SignInCompleteListener {
    public final MethodResult result;
    public final MainActivity activity;
    public final AtomicBoolean completed;
    public final AtomicBoolean delivered;
    public final NativeSignInClient client;

    public SignInCompleteListener(MethodResult result, MainActivity activity, AtomicBoolean completed, AtomicBoolean delivered, NativeSignInClient client) {
        this.result = result;
        this.activity = activity;
        this.completed = completed;
        this.delivered = delivered;
        this.client = client;
    }

    public void onComplete(PendingTask task) {
        if (completed.compareAndSet(false, true)) {
            SignInCallback.startSignIn(result, activity, delivered, client);
        }
    }
}
