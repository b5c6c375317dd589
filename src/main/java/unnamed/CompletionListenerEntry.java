package unnamed;

import java.util.concurrent.Executor;

/** A listener queued on a PendingTask, and the executor it runs on. */
public final class CompletionListenerEntry {
    public final Executor executor;
    public final SignInCompleteListener listener;

    public CompletionListenerEntry(Executor executor, SignInCompleteListener listener) {
        this.executor = executor;
        this.listener = listener;
    }

    public void onComplete(PendingTask task) {
        // This only schedules the call. The listener runs later on executor, not on the completing
        // thread.
        executor.execute(() -> listener.onComplete(task));
    }
}
