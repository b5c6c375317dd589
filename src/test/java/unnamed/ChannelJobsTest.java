/*
 * Drives MainActivity's channel handler under Robolectric in place of the Flutter engine, one
 * feature per test, and checks each reply and its side effects. Each test gets a fresh activity
 * from start. call packs alternating keys and values into a MethodInvocation and returns a Reply.
 * Reply.only runs the main looper so replies posted there arrive, then demands exactly one answer.
 * Audio written to any AudioTrack is collected in written by a shadow listener added in start and
 * removed in stop. Because those writes can arrive later and from other threads, awaitWrites polls
 * for them.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.media.AudioFormat;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Base64;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.okey101loca.okey_101_loca.MainActivity;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class ChannelJobsTest {
    /** What the Dart side got back for one call. */
    static final class Reply implements MethodResult {
        /**
         * Answers in arrival order, in a copy-on-write list so that an answer added on another
         * thread is seen by the test thread.
         */
        final List<Object> answers = new CopyOnWriteArrayList<>();

        @Override
        public void success(Object result) {
            // Fails the test when a success arrives on any thread but the main looper, so handlers
            // that finish work elsewhere have to post their reply back to it.
            assertEquals(Looper.getMainLooper(), Looper.myLooper());
            answers.add(result);
        }

        @Override
        public void error(String errorCode, String errorMessage, Object errorDetails) {
            answers.add("error " + errorCode + ": " + errorMessage);
        }

        @Override
        public void notImplemented() {
            answers.add("notImplemented");
        }

        /**
         * Idling first delivers replies the handler posted to the main looper. A missing answer or
         * a second one then fails the size check.
         */
        Object only() {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(1, answers.size());
            return answers.get(0);
        }
    }

    ActivityController<MainActivity> controller;
    MainActivity activity;
    final List<Object[]> written = new CopyOnWriteArrayList<>();
    /**
     * Stores each written chunk as {bytes, sample rate of the track}, so tests can check both what
     * was played and at what rate.
     */
    final ShadowAudioTrack.OnAudioDataWrittenListener listener = (track, data, format) -> written.add(new Object[] {data, format.getSampleRate()});

    @Before
    public void start() {
        // setup() takes the activity through create, start and resume, so its handler and fields
        // exist before the first call.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // The shadow's listener list is static, so stop removes it again to keep one test's writes
        // out of the next test's list.
        ShadowAudioTrack.addAudioDataListener(listener);
    }

    @After
    public void stop() {
        ShadowAudioTrack.removeAudioDataListener(listener);
        activity.releaseAudio();
    }

    /**
     * Keys and values alternate: call("speak", "text", "hi") sends {text=hi}. An odd count throws
     * on the missing value. A null value stays in the map as an explicit null, which
     * sessionIsSavedLoadedAndCleared relies on.
     */
    Reply call(String method, Object... keysAndValues) throws Exception {
        Map<String, Object> arguments = new java.util.HashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            arguments.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        Reply reply = new Reply();
        // Nothing waits for the answer here: callers read it with only(), or keep the Reply to
        // check an answer that comes later.
        activity.channelHandler.onMethodCall(new MethodInvocation(method, arguments), reply);
        return reply;
    }

    void awaitWrites(int count) throws InterruptedException {
        // Polls every 10 ms for at most 500 rounds, about five seconds. The exact count is then
        // asserted, so a surplus write fails as well as a missing one.
        for (int i = 0; i < 500 && written.size() < count; i++) {
            Thread.sleep(10);
        }
        assertEquals(count, written.size());
    }

    @Test
    public void sessionIsSavedLoadedAndCleared() throws Exception {
        // Null before any save, the saved text after a save, an empty string after saving a null
        // json, and null again after clearSession.
        assertNull(call("loadSession").only());
        assertEquals(true, call("saveSession", "json", "{\"user\":7}").only());
        assertEquals("{\"user\":7}", call("loadSession").only());
        call("saveSession", "json", null).only();
        assertEquals("", call("loadSession").only());
        assertEquals(true, call("clearSession").only());
        assertNull(call("loadSession").only());
    }

    @Test
    public void serverHostIsTrimmedAndAnEmptyOneRemoved() throws Exception {
        // Surrounding spaces and newlines are stripped before storing, and a host that is blank
        // after stripping leaves none stored, so loading answers null.
        call("saveServerHost", "host", "  play.example.test \n").only();
        assertEquals("play.example.test", call("loadServerHost").only());
        call("saveServerHost", "host", "   ").only();
        assertNull(call("loadServerHost").only());
    }

    @Test
    public void checkInternetFollowsTheActiveNetwork() throws Exception {
        // Robolectric starts with an active default network. Marking it inactive and clearing all
        // networks turns the answer to false.
        assertEquals(true, call("checkInternet").only());
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        shadowOf(connectivity).setDefaultNetworkActive(false);
        shadowOf(connectivity).clearAllNetworks();
        assertEquals(false, call("checkInternet").only());
    }

    @Test
    public void speakWaitsForTextToSpeechAndStopSpeakStopsIt() throws Exception {
        // While text-to-speech isn't ready, speak still answers true but nothing is spoken. Firing
        // the engine's init listener with SUCCESS lets later calls through.
        activity.ttsReady = false;
        assertEquals(true, call("speak", "text", "early").only());
        assertNull(shadowOf(activity.tts).getLastSpokenText());
        shadowOf(activity.tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        call("speak", "text", "merhaba").only();
        assertEquals("merhaba", shadowOf(activity.tts).getLastSpokenText());
        // Without an interrupt argument, speech flushes the queue; interrupt=false appends instead
        // with QUEUE_ADD.
        assertEquals(TextToSpeech.QUEUE_FLUSH, shadowOf(activity.tts).getQueueMode());
        call("speak", "text", "sonra", "interrupt", false).only();
        assertEquals(TextToSpeech.QUEUE_ADD, shadowOf(activity.tts).getQueueMode());
        assertEquals(true, call("stopSpeak").only());
        assertTrue(shadowOf(activity.tts).isStopped());
    }

    @Test
    public void voiceChunksPlayPerSenderAtTheirOwnRates() throws Exception {
        byte[] pcm = {1, 2, 3, 4};
        String base64 = Base64.encodeToString(pcm, Base64.NO_WRAP);
        // A chunk from sender -4 at 8000 Hz and one from sender 0 without a rate are written in
        // turn. The second is played at 16000 Hz. Afterwards audioChannels holds only the key 0.
        assertEquals(true, call("playVoiceChunk", "pcmBase64", base64, "sampleRate", 8000, "senderId", -4).only());
        awaitWrites(1);
        call("playVoiceChunk", "pcmBase64", base64, "senderId", 0).only();
        awaitWrites(2);
        assertEquals(List.of(0), List.copyOf(activity.audioChannels.keySet()));
        assertArrayEquals(pcm, (byte[]) written.get(0)[0]);
        assertEquals(8000, written.get(0)[1]);
        assertEquals(16000, written.get(1)[1]);

        // While a drain is scheduled, chunks only queue up, and the oldest goes when it is full.
        PlaybackQueue queue = activity.audioChannels.get(0);
        // Setting scheduled by hand makes the queue look busy, so chunks stay queued instead of
        // being written. capacity+1 chunks, each starting with its index byte, overflow it by one.
        // The queue then holds capacity chunks, and the one starting with 0 was dropped, leaving
        // the one starting with 1 at the head.
        queue.scheduled = true;
        int capacity = queue.chunks.remainingCapacity();
        for (int i = 0; i <= capacity; i++) {
            call("playVoiceChunk", "pcmBase64", Base64.encodeToString(new byte[] {(byte) i, 0}, Base64.NO_WRAP)).only();
        }
        assertEquals(capacity, queue.chunks.size());
        assertEquals(Base64.encodeToString(new byte[] {1, 0}, Base64.NO_WRAP), queue.chunks.peekFirst().pcmBase64);
        // An empty pcmBase64 still answers true.
        assertEquals(true, call("playVoiceChunk", "pcmBase64", "").only());
    }

    @Test
    public void voiceCaptureNeedsThePermissionAndSendsChunks() throws Exception {
        List<Object> sent = new CopyOnWriteArrayList<>();
        // Messages to the app's messenger are captured here, decoded with ValueCodec.
        activity.messenger = (channel, message, reply) -> sent.add(new ValueCodec().decodeMessage(message));
        // Without RECORD_AUDIO granted, the call answers false and requests that permission.
        assertEquals(false, call("startVoiceCapture").only());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The fake recorder puts 9 at the read offset and reports 2 bytes read, so the first chunk
        // sent decodes to {9, 0} at 16000 Hz.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                audioData[offsetInBytes] = 9;
                return 2;
            }
        });
        assertEquals(true, call("startVoiceCapture").only());
        // Capture sends from another thread, so the test polls for up to about five seconds for
        // the first chunk.
        for (int i = 0; i < 500 && sent.isEmpty(); i++) {
            Thread.sleep(10);
        }
        Map<?, ?> chunk = (Map<?, ?>) sent.get(0);
        assertArrayEquals(new byte[] {9, 0}, Base64.decode((String) chunk.get("pcmBase64"), 0));
        assertEquals(16000, chunk.get("sampleRate"));

        assertEquals(true, call("stopVoiceCapture").only());
        // The first pause lets a chunk already in flight land. Equal counts across the second
        // pause show nothing more is sent after stopVoiceCapture.
        Thread.sleep(50);
        int count = sent.size();
        Thread.sleep(50);
        assertEquals(count, sent.size());
    }

    @Test
    public void playSfxPlaysAnEffectOnTheExecutor() throws Exception {
        assertEquals(true, call("playSfx").only());
        // Shutting the executor down and awaiting termination waits for the queued effect, so a
        // single non-empty write can be asserted without polling.
        activity.executor.shutdown();
        assertTrue(activity.executor.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(1, written.size());
        assertTrue(((byte[]) written.get(0)[0]).length > 0);
    }

    @Test
    public void pickProfileImageAnswersWithThePickedContent() throws Exception {
        Uri image = Uri.parse("content://images/1");
        // The resolver serves three bytes for this Uri. The chooser started for request code 2022,
        // given a result with that Uri, answers those bytes as NO_WRAP Base64.
        shadowOf(activity.getContentResolver()).registerInputStream(image, new ByteArrayInputStream(new byte[] {7, 8, 9}));
        Reply first = call("pickProfileImage");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(2022, started.requestCode);
        assertEquals(Intent.ACTION_CHOOSER, started.intent.getAction());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, new Intent().setData(image));
        assertEquals(Base64.encodeToString(new byte[] {7, 8, 9}, Base64.NO_WRAP), first.only());

        Reply cancelled = call("pickProfileImage");
        // A cancelled pick answers null.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(cancelled.only());

        Reply waiting = call("pickProfileImage");
        // A second pick while one is waiting makes the waiting call answer null, exactly once.
        call("pickProfileImage");
        assertNull(waiting.only());
    }

    @Test
    public void externalAuthOpensACustomTabAndTheRedirectIsConsumedOnce() throws Exception {
        // A blank url answers false without opening anything. A real one opens an ACTION_VIEW
        // intent carrying the custom-tabs session extra.
        assertEquals(false, call("openExternalAuthUrl", "url", " ").only());
        assertEquals(true, call("openExternalAuthUrl", "url", "https://auth.example.test/start").only());
        Intent tab = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, tab.getAction());
        assertEquals("https://auth.example.test/start", tab.getDataString());
        assertTrue(tab.getExtras().containsKey("android.support.customtabs.extra.SESSION"));

        // The redirect delivered as a new intent is kept for consumePendingGoogleAuth, which
        // returns it once and null after that.
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("okey101loca://auth?code=abc")));
        assertEquals("okey101loca://auth?code=abc", call("consumePendingGoogleAuth").only());
        assertNull(call("consumePendingGoogleAuth").only());
    }

    @Test
    public void nativeSignInAnswersOnceWithTheSignInScreensResult() throws Exception {
        // A blank serverClientId answers at once with statusCode -10 and fallbackToBrowser true.
        JSONObject empty = new JSONObject((String) call("signInWithGoogleNative", "serverClientId", "  ").only());
        assertEquals(-10, empty.getInt("statusCode"));
        assertTrue(empty.getBoolean("fallbackToBrowser"));

        // A second sign-in started while the first is pending makes the first answer
        // {"ok":false,"cancelled":true}.
        Reply cancelled = call("signInWithGoogleNative", "serverClientId", "client-1");
        shadowOf(Looper.getMainLooper()).idle();
        Reply signedIn = call("signInWithGoogleNative", "serverClientId", "client-1");
        assertEquals("{\"ok\":false,\"cancelled\":true}", cancelled.only());
        // Runs main-looper tasks due within 400 ms, so the sign-in screen for client-1 has been
        // started by the time it is looked up. signedIn stays unanswered until that screen's
        // result comes.
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(NativeSignInClient.requestCode, started.requestCode);
        assertEquals("client-1", started.intent.getStringExtra("serverClientId"));
        assertTrue(signedIn.answers.isEmpty());
        // A result built with accountResult yields ok=true together with the id token, email and
        // display name.
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, NativeSignInClient.accountResult("token", "a@example.test", "Ayşe"));
        JSONObject account = new JSONObject((String) signedIn.only());
        assertTrue(account.getBoolean("ok"));
        assertEquals("token", account.getString("idToken"));
        assertEquals("a@example.test", account.getString("email"));
        assertEquals("Ayşe", account.getString("displayName"));

        Reply failed = call("signInWithGoogleNative", "serverClientId", "client-1");
        shadowOf(Looper.getMainLooper()).idle();
        // A cancelled sign-in screen answers with statusCode SIGN_IN_CANCELLED.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        shadowOf(Looper.getMainLooper()).idleFor(400, TimeUnit.MILLISECONDS);
        assertEquals(NativeSignInClient.SIGN_IN_CANCELLED, new JSONObject((String) failed.only()).getInt("statusCode"));
    }

    @Test
    public void theDelayStartsTheSignInWhenTheTaskIsLate() {
        AtomicBoolean completed = new AtomicBoolean();
        AtomicBoolean delivered = new AtomicBoolean();
        NativeSignInClient client = new NativeSignInClient(activity, activity, SignInApi.api, GoogleSignInOptions.DEFAULT_SIGN_IN, new CallbackHandler(new ApiClientBuilder(14), Looper.getMainLooper()));
        Reply reply = new Reply();
        // Runs the delay's runnable before the task completes, then fires the completion listener
        // as well. Between the two, exactly one sign-in screen is started.
        new DelayedCancelRunnable(completed, delivered, activity, client, reply, 0).run();
        new SignInCompleteListener(reply, activity, completed, delivered, client).onComplete(new PendingTask());
        assertNotNull(shadowOf(activity).getNextStartedActivityForResult());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Delivering the pending callback twice still gives the reply just one answer, the first
        // JSON.
        activity.pendingSignInCallback.deliver(new JSONObject());
        activity.pendingSignInCallback.deliver(new JSONObject());
        assertEquals("{}", reply.only());
    }

    @Test
    public void anUnknownMethodIsNotImplemented() throws Exception {
        // A method name the handler doesn't know answers notImplemented.
        assertEquals("notImplemented", call("noSuchMethod").only());
    }

    @Test
    public void keyEventReplyReachesTheDelegate() throws Exception {
        List<Boolean> handled = new CopyOnWriteArrayList<>();
        // The outer handler wraps an inner one that holds the delegate handled::add.
        // {"handled":true} passes true, while null and a JSON object without handled both pass
        // false.
        AppMethodCallHandler reply = new AppMethodCallHandler(0, new AppMethodCallHandler(0, (KeyEventDelegate) handled::add));
        reply.onKeyEventReply(new JSONObject("{\"handled\":true}"));
        reply.onKeyEventReply(null);
        reply.onKeyEventReply(new JSONObject("{}"));
        assertEquals(List.of(true, false, false), handled);
    }
}
