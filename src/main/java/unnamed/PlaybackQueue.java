package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;

/** The voice chunks of one sender waiting to be played, and the thread that plays them. */
public final class PlaybackQueue {
    /**
     * Holds at most 32 chunks; further offers are refused, and put blocks until a chunk is played.
     */
    public final LinkedBlockingDeque<AudioChunk> chunks = new LinkedBlockingDeque<>(32);
    public volatile boolean scheduled;
    /**
     * One thread per sender, so its chunks play one at a time and in order.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
}
