package unnamed;

import java.util.ArrayDeque;

/** The listeners waiting on a PendingTask. */
public final class ListenerQueue {
    public final Object lock = new Object();
    /** An ArrayDeque of CompletionListenerEntry, made when the first one is queued. */
    public Object queue;

    /** Hands the completed task to each queued listener, once each. */
    public void flush(PendingTask task) {
        while (true) {
            CompletionListenerEntry entry;
            // Only the poll is locked. The listener runs outside the lock, so it may queue another
            // listener, which this loop then runs too.
            synchronized (lock) {
                entry = queue == null ? null : (CompletionListenerEntry) ((ArrayDeque) queue).poll();
            }
            if (entry == null) {
                return;
            }
            // Each entry is removed before it runs, so it gets the task once.
            entry.onComplete(task);
        }
    }
}
