/*
 * Tests ConcurrentTaskQueue as a first-in, first-out queue of Runnables. The single-threaded tests
 * cover order across 100 tasks, size after offers and polls, and taking tasks again after clear.
 * The threaded test has two producers and two consumers and checks that every task runs exactly
 * once.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicIntegerArray;

import org.junit.Test;

public class ConcurrentTaskQueueTest {
    final ConcurrentTaskQueue queue = new ConcurrentTaskQueue();

    /**
     * Offers count empty tasks, asserting each offer is accepted. The tasks come back in offer
     * order, so tests can compare them by identity.
     */
    List<Runnable> offer(int count) {
        List<Runnable> tasks = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Runnable task = () -> { };
            tasks.add(task);
            assertTrue(queue.offer(task));
        }
        return tasks;
    }

    @Test
    public void tasksComeOutInOrderAcrossSegments() {
        for (Runnable task : offer(100)) {
            assertSame(task, queue.poll());
        }
        assertNull(queue.poll());
    }

    @Test
    public void sizeCountsTheWaitingTasks() {
        offer(20);
        assertEquals(20, queue.size());
        for (int i = 0; i < 5; i++) {
            queue.poll();
        }
        assertEquals(15, queue.size());
    }

    @Test
    public void clearEmptiesTheQueueAndItTakesTasksAgain() {
        offer(20);
        queue.clear();
        assertEquals(0, queue.size());
        assertNull(queue.poll());
        Runnable task = offer(1).get(0);
        assertSame(task, queue.poll());
    }

    @Test
    public void everyTaskComesOutOnceUnderManyThreads() throws InterruptedException {
        int perProducer = 20000;
        AtomicIntegerArray seen = new AtomicIntegerArray(2 * perProducer);
        AtomicInteger taken = new AtomicInteger();
        List<Thread> threads = new ArrayList<>();
        for (int p = 0; p < 2; p++) {
            // Producer p offers indices p*20000 to p*20000+19999, so the two producers cover 0 to
            // 39999 without overlap; seen counts how often each one ran.
            int first = p * perProducer;
            threads.add(new Thread(() -> {
                for (int i = first; i < first + perProducer; i++) {
                    int index = i;
                    queue.offer(() -> seen.incrementAndGet(index));
                }
            }));
            threads.add(new Thread(() -> {
                // Each consumer polls until both together have run all 40000 tasks or 20 seconds
                // pass. A lost task therefore ends the loop at the deadline, as a zero in seen,
                // instead of hanging.
                long deadline = System.currentTimeMillis() + 20000;
                while (taken.get() < 2 * perProducer && System.currentTimeMillis() < deadline) {
                    Object task = queue.poll();
                    if (task != null) {
                        ((Runnable) task).run();
                        taken.incrementAndGet();
                    }
                }
            }));
        }
        for (Thread thread : threads) {
            thread.start();
        }
        for (Thread thread : threads) {
            thread.join();
        }
        for (int i = 0; i < seen.length(); i++) {
            // Exactly one run per index catches a lost task and a task handed out twice alike.
            assertEquals("task " + i, 1, seen.get(i));
        }
        assertNull(queue.poll());
    }
}
