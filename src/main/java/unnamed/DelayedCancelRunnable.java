/*
 * A Runnable that starts sign-in through SignInCallback.startSignIn, but only if it is first to
 * set the shared completed flag.
 */
package unnamed;

import com.okey101loca.okey_101_loca.MainActivity;

import java.util.concurrent.atomic.AtomicBoolean;

/** Starts the sign-in screen when clearing the earlier sign-in has not completed in time. */
public final class DelayedCancelRunnable implements Runnable {
    public final AtomicBoolean completed;
    public final AtomicBoolean delivered;
    public final MainActivity activity;
    public final NativeSignInClient client;
    public final MethodResult result;
    public final int kind;

    public DelayedCancelRunnable(AtomicBoolean completed, AtomicBoolean delivered, MainActivity activity, NativeSignInClient client, MethodResult result, int kind) {
        this.completed = completed;
        this.delivered = delivered;
        this.activity = activity;
        this.client = client;
        this.result = result;
        this.kind = kind;
    }

    @Override
    public void run() {
        // completed is shared with the other path that may finish first; compareAndSet lets only
        // one act, so sign-in starts at most once, and delivered is passed on so the result is
        // answered once.
        if (completed.compareAndSet(false, true)) {
            SignInCallback.startSignIn(result, activity, delivered, client);
        }
    }
}
