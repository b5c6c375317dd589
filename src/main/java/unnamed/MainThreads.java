package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;

/**
 * MAIN returns at once. Tasks run in post order on the main looper.
 */
public final class MainThreads {
    private MainThreads() {
    }

    /** Runs each task on the main looper. */
    public static final Executor MAIN = task -> new Handler(Looper.getMainLooper()).post(task);
}
