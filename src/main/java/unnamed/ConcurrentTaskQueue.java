/*
 * Holds Runnable tasks in a chain of QueueSegment objects reached through the volatile field _cur,
 * which every method reads and swaps via Unsafe at curFieldOffset. offer, poll and clear act on
 * the segment _cur holds and, when that segment cannot serve them, move _cur to cur.next() by
 * compare-and-swap and retry without locks. size reads only the current segment's packed state
 * word.
 */
package unnamed;

public class ConcurrentTaskQueue {
	public static final long curFieldOffset;
	
	static {
		try {
			curFieldOffset = UnsafeHolder.UNSAFE.objectFieldOffset(ConcurrentTaskQueue.class.getDeclaredField("_cur"));
		} catch (Throwable e) {
			throw rethrowUnchecked(e);
		}
	}
	
	private volatile Object _cur;
	
	public ConcurrentTaskQueue() {
		_cur = new QueueSegment(8, false);
	}
	
	public final boolean offer(Runnable task) {
		while (true) {
			var cur = (QueueSegment) UnsafeHolder.UNSAFE.getObjectVolatile(this, curFieldOffset);
			var result = cur.tryOffer(task);
			// A tryOffer result of 0 returns true and 2 returns false; 1 moves _cur past this
			// segment and retries, and any other value retries on the same segment.
			if (result == 0) return true;
			if (result == 1) {
				var next = cur.next();
				// The swap loop ends on success or as soon as _cur no longer equals cur, since
				// another thread has then already moved it on.
				do {
					if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, curFieldOffset, cur, next)) break;
				} while (UnsafeHolder.UNSAFE.getObjectVolatile(this, curFieldOffset) == cur);
			} else if (result == 2) return false;
		}
	}
	
	public final void clear() {
		while (true) {
			var cur = (QueueSegment) UnsafeHolder.UNSAFE.getObjectVolatile(this, curFieldOffset);
			if (cur.isEmpty()) break;
			var next = cur.next();
			do {
				if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, curFieldOffset, cur, next)) break;
			} while (UnsafeHolder.UNSAFE.getObjectVolatile(this, curFieldOffset) == cur);
		}
	}
	
	public final int size() {
		var cur = (QueueSegment) UnsafeHolder.UNSAFE.getObjectVolatile(this, curFieldOffset);
		long state = UnsafeHolder.UNSAFE.getLongVolatile(cur, QueueSegment.stateFieldOffset);
		// head index sits in the low 30 bits, tail index in the next 30 bits
		int head = (int) (state & 0x3fffffffL);
		int tail = (int) ((state & 0xfffffffc0000000L) >> 30);
		// Masking with 2^30 - 1 keeps the difference right when the tail index has wrapped below
		// the head, e.g. head 1073741822 and tail 1 give 3.
		return (tail - head) & 1073741823;
	}
	
	public final Object poll() {
		while (true) {
			var cur = (QueueSegment) UnsafeHolder.UNSAFE.getObjectVolatile(this, curFieldOffset);
			var task = cur.tryPoll();
			// Each segment that yields the EMPTY_TASK sentinel is left behind and the next one is
			// tried.
			if (task != QueueSegment.EMPTY_TASK) return task;
			var next = cur.next();
			do {
				if (UnsafeHolder.UNSAFE.compareAndSwapObject(this, curFieldOffset, cur, next)) break;
			} while (UnsafeHolder.UNSAFE.getObjectVolatile(this, curFieldOffset) == cur);
		}
	}
	
	private static <T extends Throwable> RuntimeException rethrowUnchecked(final Throwable throwable) throws T {
		throw (T) throwable;
	}
}
