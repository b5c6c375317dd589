/*
 * Drains one sender's PlaybackQueue on the thread it runs on. Each chunk's Base64 text is decoded
 * to 16-bit PCM and streamed through one AudioTrack, which is reused while consecutive chunks
 * share a sample rate and rebuilt when the rate changes. The scheduled flag is cleared when the
 * deque runs dry, and the run ends unless a chunk is still waiting and nothing has set the flag
 * again. However the loop ends, the track is stopped and released.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.util.Base64;

import com.okey101loca.okey_101_loca.MainActivity;

/** Plays a sender's queued chunks, each at its own sample rate, until the queue is empty. */
public final class PlaybackRunnable implements Runnable {
    public final PlaybackQueue queue;
    public final MainActivity activity;
    public final int kind;

    public PlaybackRunnable(PlaybackQueue queue, MainActivity activity, int kind) {
        this.queue = queue;
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        AudioTrack track = null;
        try {
            while (true) {
                AudioChunk chunk = queue.chunks.pollFirst();
                if (chunk == null) {
                    queue.scheduled = false;
                    // A chunk that came in while the flag was still set found no drain to start:
                    // take it on here.
                    if (queue.chunks.isEmpty() || queue.scheduled) {
                        return;
                    }
                    queue.scheduled = true;
                    // With the flag set again, this run takes over the drain and polls once more.
                    continue;
                }
                byte[] pcm = Base64.decode(chunk.pcmBase64, Base64.DEFAULT);
                int sampleRate = chunk.sampleRate;
                // For example, chunks at 16000, 16000 and 48000 Hz build a track, reuse it, then
                // release it and build a new one.
                if (track == null || track.getSampleRate() != sampleRate) {
                    if (track != null) {
                        track.release();
                    }
                    int bufferSize = AudioTrack.getMinBufferSize(sampleRate, MainActivity.AUDIO_CHANNEL, AudioFormat.ENCODING_PCM_16BIT);
                    // The buffer holds at least one whole chunk, even when the chunk is longer
                    // than the platform minimum.
                    track = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, MainActivity.AUDIO_CHANNEL, AudioFormat.ENCODING_PCM_16BIT, Math.max(bufferSize, pcm.length), AudioTrack.MODE_STREAM);
                    track.play();
                }
                track.write(pcm, 0, pcm.length);
            }
        } finally {
            if (track != null) {
                track.stop();
                track.release();
            }
        }
    }
}
