/*
 * The app's native side: streams microphone audio to the Dart side, answers pending callbacks from
 * an image pick and a native sign-in, keeps the sign-in URI from VIEW intents, and holds a
 * text-to-speech engine, an executor and per-id playback queues. onActivityResult takes each
 * pending callback and clears it before answering, so a stored callback is answered at most once.
 * Capture runs on its own thread, which polls the volatile recorder field, and releaseAudio stops
 * that thread by clearing the field.
 */
package com.okey101loca.okey_101_loca;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AppMethodCallHandler;
import unnamed.MessengerHandle;
import unnamed.MethodResult;
import unnamed.NativeSignInClient;
import unnamed.PlaybackQueue;
import unnamed.SignInCallback;
import unnamed.ValueCodec;

/**
 * The app's one activity. The Flutter engine that hosts the Dart UI hands its method calls to
 * channelHandler and its binary messenger to messenger.
 */
public class MainActivity extends Activity {
    /** The AudioFormat channel mask that voice and effects are played with. */
    public static int AUDIO_CHANNEL = AudioFormat.CHANNEL_OUT_MONO;
    /** The channel that recorded voice chunks are sent to the Dart side on. */
    public static final String VOICE_CAPTURE_CHANNEL = "voice_capture";
    /**
     * In Hz; with 16-bit mono samples this is 32000 bytes a second, so the 3200-byte buffer floor
     * below holds 100 ms of audio.
     */
    static final int CAPTURE_SAMPLE_RATE = 16000;

    /**
     * A concurrent map, so queues can be added and removed from more than one thread without extra
     * locking.
     */
    public final ConcurrentHashMap<Integer, PlaybackQueue> audioChannels = new ConcurrentHashMap<>();
    /**
     * Made in onCreate as a single-thread executor, so submitted tasks run one at a time in
     * submission order.
     */
    public ExecutorService executor;
    public AppMethodCallHandler channelHandler;
    /**
     * Read afresh for every captured chunk; while it is null, chunks are still read but dropped.
     */
    public MessengerHandle messenger;
    public MethodResult pendingFileCallback;
    /**
     * Volatile because the TextToSpeech init listener sets it; it becomes true only when init
     * reports SUCCESS.
     */
    public volatile boolean ttsReady;
    public TextToSpeech tts;
    public SignInCallback pendingSignInCallback;
    /**
     * The data URI of the latest VIEW intent as text; each later one overwrites it.
     */
    public String pendingAuthResult;
    /**
     * The capture thread compares this field with its own AudioRecord, so clearing it or replacing
     * it ends that thread's loop.
     */
    private volatile AudioRecord recorder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        channelHandler = new AppMethodCallHandler(0, this);
        executor = Executors.newSingleThreadExecutor();
        tts = new TextToSpeech(this, status -> ttsReady = status == TextToSpeech.SUCCESS);
        // Passes the launching intent through the same check, so an auth result that started the
        // activity is kept too.
        onNewIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The sign-in browser comes back with a VIEW intent whose data is the auth result.
        if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
            pendingAuthResult = intent.getData().toString();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2022) {
            // Cleared before answering, so a repeated result finds null and answers nothing.
            MethodResult callback = pendingFileCallback;
            pendingFileCallback = null;
            if (callback != null) {
                callback.success(readPickedImage(resultCode, data));
            }
        } else if (requestCode == NativeSignInClient.requestCode) {
            SignInCallback callback = pendingSignInCallback;
            pendingSignInCallback = null;
            if (callback != null) {
                try {
                    JSONObject answer = new JSONObject();
                    // A status code of 0 means success; only then are the token, email and display
                    // name copied, and otherwise only the code is sent.
                    int statusCode = NativeSignInClient.statusCode(resultCode, data);
                    answer.put("ok", statusCode == 0);
                    if (statusCode == 0) {
                        answer.put("idToken", data.getStringExtra(NativeSignInClient.EXTRA_ID_TOKEN));
                        answer.put("email", data.getStringExtra(NativeSignInClient.EXTRA_EMAIL));
                        answer.put("displayName", data.getStringExtra(NativeSignInClient.EXTRA_DISPLAY_NAME));
                    } else {
                        answer.put("statusCode", statusCode);
                    }
                    callback.deliver(answer);
                } catch (JSONException ignored) {
                }
            }
        }
    }

    /** The picked content as Base64 text, or null when nothing was picked or it can't be read. */
    private String readPickedImage(int resultCode, Intent data) {
        // A cancelled pick or a result with no URI gives null.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return null;
        }
        try (InputStream in = getContentResolver().openInputStream(data.getData())) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Stops when read returns 0 or -1.
            for (int n; (n = in.read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            return Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    /** Answers result with the JSON's text on the main thread, unless it was answered before. */
    public static void deliverResultOnce(AtomicBoolean delivered, MainActivity activity, MethodResult result, JSONObject json) {
        // Only the first caller holding this shared flag posts a result; later calls do nothing.
        if (delivered.compareAndSet(false, true)) {
            activity.runOnUiThread(() -> result.success(json.toString()));
        }
    }

    /**
     * Records 16 kHz mono PCM and sends each chunk to the Dart side. Without RECORD_AUDIO it asks
     * for the permission and answers false.
     */
    public boolean startMicrophoneCapture() {
        if (checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, 2023);
            // Capture does not start here after the grant; the caller must call again.
            return false;
        }
        // Already capturing: reports success without making a second recorder.
        if (recorder != null) {
            return true;
        }
        // At least 3200 bytes, so each read returns up to 100 ms of audio even if the minimum
        // reported size is smaller.
        int bufferSize = Math.max(AudioRecord.getMinBufferSize(CAPTURE_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT), 3200);
        AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, CAPTURE_SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
        audioRecord.startRecording();
        // Set after startRecording and before the thread starts, so the loop's first check sees
        // this recorder.
        recorder = audioRecord;
        new Thread(() -> {
            byte[] chunk = new byte[bufferSize];
            ValueCodec codec = new ValueCodec();
            // Ends after the current read once releaseAudio clears the field or a newer recorder
            // replaces it.
            while (recorder == audioRecord) {
                int read = audioRecord.read(chunk, 0, chunk.length);
                MessengerHandle target = messenger;
                // A negative read is an error code and is skipped, like a chunk read with no
                // messenger.
                if (read > 0 && target != null) {
                    HashMap<String, Object> message = new HashMap<>();
                    // Only the first read bytes are encoded; the rest of the buffer holds stale
                    // data.
                    message.put("pcmBase64", Base64.encodeToString(chunk, 0, read, Base64.NO_WRAP));
                    message.put("sampleRate", CAPTURE_SAMPLE_RATE);
                    target.send(VOICE_CAPTURE_CHANNEL, codec.encodeMessage(message), null);
                }
            }
        }, "voice-capture").start();
        return true;
    }

    /** Stops and releases the recorder, if one is running. */
    public void releaseAudio() {
        AudioRecord audioRecord = recorder;
        // Cleared before stopping, so the capture loop exits instead of reading again.
        recorder = null;
        if (audioRecord != null) {
            audioRecord.stop();
            audioRecord.release();
        }
    }
}
