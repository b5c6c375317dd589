package unnamed;

import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * One segment of ConcurrentTaskQueue: a fixed run of slots, filled from the tail and emptied from
 * the head, both packed in _state (head in bits 0-29, tail in bits 30-59, bit 60 closed). A segment
 * takes capacity tasks at most; then it is closed and next() carries its waiting tasks on, in
 * order, to a larger segment. A segment closed while not full (clear) carries nothing on.
 */
public final class QueueSegment {
    public static final long stateFieldOffset;
    /** What tryPoll answers once this segment is closed: the tasks go on in next(). */
    public static final Object EMPTY_TASK = new Object();
    /**
     * Head and tail get 30 bits each, so capacity must stay below 2^30.
     */
    static final long INDEX_MASK = 0x3fffffffL;
    static final int TAIL_SHIFT = 30;
    static final long CLOSED = 1L << 60;

    static {
        try {
            // CAS goes through this offset, so the field must keep the name _state.
            stateFieldOffset = UnsafeHolder.UNSAFE.objectFieldOffset(QueueSegment.class.getDeclaredField("_state"));
        } catch (NoSuchFieldException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private volatile long _state;
    private final int capacity;
    private final boolean singleConsumer;
    private final AtomicReferenceArray<Runnable> slots;
    private final AtomicReference<QueueSegment> nextSegment = new AtomicReference<>();

    public QueueSegment(int capacity, boolean singleConsumer) {
        this.capacity = capacity;
        this.singleConsumer = singleConsumer;
        this.slots = new AtomicReferenceArray<>(capacity);
    }

    private boolean casState(long expected, long update) {
        return UnsafeHolder.UNSAFE.compareAndSwapLong(this, stateFieldOffset, expected, update);
    }

    /** 0 when stored; 1 when this segment is full or closed, and next() takes the task. */
    public int tryOffer(Runnable task) {
        while (true) {
            long state = _state;
            if ((state & CLOSED) != 0) {
                return 1;
            }
            int tail = tail(state);
            // Full: closed so later offers and polls go to next(). If the CAS loses a race, next()
            // closes it anyway.
            if (tail == capacity) {
                casState(state, state | CLOSED);
                return 1;
            }
            // The slot is claimed by bumping tail before the task is stored, so a poll can see the
            // claim first; stored() waits for it.
            if (casState(state, state + (1L << TAIL_SHIFT))) {
                slots.set(tail, task);
                return 0;
            }
        }
    }

    /** The oldest task, null when there is none, or EMPTY_TASK when this segment is closed. */
    public Object tryPoll() {
        while (true) {
            long state = _state;
            if ((state & CLOSED) != 0) {
                return EMPTY_TASK;
            }
            int head = head(state);
            // Head equal to tail means nothing is waiting.
            if (head == tail(state)) {
                return null;
            }
            // Head sits in the low bits and never passes tail, so adding 1 cannot carry into the
            // tail field.
            if (casState(state, state + 1)) {
                Runnable task = stored(head);
                // Cleared so the segment does not keep a reference to a task that was already
                // handed out.
                slots.set(head, null);
                return task;
            }
        }
    }

    /** The task in a claimed slot, once the offer that claimed it has stored it. */
    private Runnable stored(int index) {
        Runnable task;
        while ((task = slots.get(index)) == null) {
            Thread.onSpinWait();
        }
        return task;
    }

    private static int head(long state) {
        return (int) (state & INDEX_MASK);
    }

    private static int tail(long state) {
        return (int) ((state >> TAIL_SHIFT) & INDEX_MASK);
    }

    /**
     * Ignores CLOSED: a closed segment reads empty only when nothing was waiting.
     */
    public boolean isEmpty() {
        long state = _state;
        return head(state) == tail(state);
    }

    /**
     * Closes this segment and answers the one after it, made once: with this segment's waiting
     * tasks when it was closed full, empty when it was closed before.
     */
    public QueueSegment next() {
        long state;
        do {
            state = _state;
        } while ((state & CLOSED) == 0 && !casState(state, state | CLOSED));
        QueueSegment next = nextSegment.get();
        if (next != null) {
            return next;
        }
        int head = head(state);
        // Example: capacity 8, head 3, tail 8 gives 5 waiting; 5 * 2 > 8, so the next segment
        // holds 16. With head 6, 2 wait and it stays at 8.
        int waiting = tail(state) == capacity ? capacity - head : 0;
        next = new QueueSegment(waiting * 2 > capacity ? capacity * 2 : capacity, singleConsumer);
        for (int i = 0; i < waiting; i++) {
            // stored() waits out offers that claimed a slot but have not stored into it yet.
            next.slots.set(i, stored(head + i));
        }
        // Head 0, tail at the count carried over; set before the segment is published.
        next._state = (long) waiting << TAIL_SHIFT;
        // Several threads may build a successor; only the first one published is used, the others
        // are dropped.
        return nextSegment.compareAndSet(null, next) ? next : nextSegment.get();
    }
}
