/*
 * Synthesizes a 40 ms sine tone that fades linearly toward silence: 1800 Hz for "tile_click" and
 * 900 Hz for any other type, including null. The tone is played once through a static AudioTrack,
 * and the thread waits out its length before releasing the track.
 */
package unnamed;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

import com.okey101loca.okey_101_loca.MainActivity;

/** Plays a short sound effect for its type: a fading tone, higher for "tile_click". */
public final class SfxRunnable implements Runnable {
    static final int SAMPLE_RATE = 22050;

    public final MainActivity activity;
    public final String type;

    public SfxRunnable(MainActivity activity, String type) {
        this.activity = activity;
        this.type = type;
    }

    @Override
    public void run() {
        double frequency = "tile_click".equals(type) ? 1800 : 900;
        // 22050 * 40 / 1000 = 882 samples, which is 1764 bytes.
        int count = SAMPLE_RATE * 40 / 1000;
        // 16-bit little-endian PCM.
        byte[] pcm = new byte[count * 2];
        for (int i = 0; i < count; i++) {
            double fade = 1.0 - (double) i / count;
            // The peak is half of Short.MAX_VALUE, and fade shrinks it from 1.0 at the first
            // sample to 1/882 at the last.
            short sample = (short) (Math.sin(2 * Math.PI * frequency * i / SAMPLE_RATE) * fade * 0.5 * Short.MAX_VALUE);
            pcm[2 * i] = (byte) sample;
            pcm[2 * i + 1] = (byte) (sample >> 8);
        }
        AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, MainActivity.AUDIO_CHANNEL, AudioFormat.ENCODING_PCM_16BIT, pcm.length, AudioTrack.MODE_STATIC);
        try {
            track.write(pcm, 0, pcm.length);
            track.play();
            // 882 * 1000 / 22050 = 40 ms, so the release in finally comes after the tone has had
            // time to play.
            Thread.sleep(count * 1000L / SAMPLE_RATE);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } finally {
            track.release();
        }
    }
}
