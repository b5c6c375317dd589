package unnamed;

/** A task that completes once; the listeners queued on it run when it does. */
public final class PendingTask {
    public final Object lock = new Object();
    public boolean complete;
    public final ListenerQueue listenerQueue = new ListenerQueue();

    /** Marks the task complete and runs its queued listeners. */
    public void setComplete() {
        synchronized (lock) {
            complete = true;
        }
        // Listeners are flushed only after the lock is released, so they never run while it is
        // held.
        listenerQueue.flush(this);
    }
}
