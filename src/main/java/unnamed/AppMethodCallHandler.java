/*
 * Adapts one owner object to several callback roles. The role depends on which method is called,
 * and each method casts owner to the type that role expects. onMethodCall dispatches named calls
 * from the app layer to MainActivity state: stored preferences, connectivity, per-sender audio
 * queues, sound effects, text-to-speech, image picking, native Google sign-in and a browser tab.
 * execute runs one of two SQLite jobs chosen by kind, and sendRequest posts a gzip-compressed JSON
 * upload and turns the outcome into a SendResult. The remaining methods forward a key-event reply
 * or encoded purchase messages to their handlers.
 */
package unnamed;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.util.Base64;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.Scope;
import com.okey101loca.okey_101_loca.MainActivity;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppMethodCallHandler implements MethodHandler, TaskHandler, ReplyCallback {
    /**
     * Only execute reads this value. The value 12 selects the log-table cleanup, and every other
     * value selects the event-upload path.
     */
    public final int kind;
    /**
     * Depending on the method called, this is cast to MainActivity, LogStoreHolder,
     * EventUploadTask, AppMethodCallHandler, BuiltinFactory, PurchaseCallbackHolder or
     * PurchaseApi. A mismatched type fails with ClassCastException at the cast, not earlier.
     */
    public final Object owner;

    public AppMethodCallHandler(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public void onMethodCall(MethodInvocation methodCall, MethodResult result) throws JSONException {
        MainActivity mainActivity = (MainActivity) this.owner;
        String method = (String) methodCall.method;
        // An unmatched name leaves the index at -1, which no case matches, so the call reaches
        // notImplemented.
        int index = -1;
        // This starts as true, so checkInternet reports online when no ConnectivityManager is
        // available or when any step throws. Only the explicit negative checks below set it to
        // false.
        boolean connected = true;
        // This switches on the String hash of the method name. The equals check guards against
        // hash collisions. An unmatched name leaves index at -1, which falls to notImplemented.
        switch (method.hashCode()) {
            case -2116252970:
                if (method.equals("stopVoiceCapture")) {
                    index = 0;
                    break;
                }
                break;
            case -1619320231:
                if (method.equals("saveSession")) {
                    index = 1;
                    break;
                }
                break;
            case -1544090446:
                if (method.equals("openExternalAuthUrl")) {
                    index = 2;
                    break;
                }
                break;
            case -1309898647:
                if (method.equals("checkInternet")) {
                    index = 3;
                    break;
                }
                break;
            case -771917551:
                if (method.equals("loadServerHost")) {
                    index = 4;
                    break;
                }
                break;
            case -710003025:
                if (method.equals("playVoiceChunk")) {
                    index = 5;
                    break;
                }
                break;
            case -493585231:
                if (method.equals("playSfx")) {
                    index = 6;
                    break;
                }
                break;
            case -438469645:
                if (method.equals("pickProfileImage")) {
                    index = 7;
                    break;
                }
                break;
            case 109641682:
                if (method.equals("speak")) {
                    index = 8;
                    break;
                }
                break;
            case 592397176:
                if (method.equals("signInWithGoogleNative")) {
                    index = 9;
                    break;
                }
                break;
            case 710599912:
                if (method.equals("saveServerHost")) {
                    index = 10;
                    break;
                }
                break;
            case 1111800796:
                if (method.equals("consumePendingGoogleAuth")) {
                    index = 11;
                    break;
                }
                break;
            case 1410971446:
                if (method.equals("startVoiceCapture")) {
                    index = 12;
                    break;
                }
                break;
            case 1472210640:
                if (method.equals("loadSession")) {
                    index = 13;
                    break;
                }
                break;
            case 1618917616:
                if (method.equals("stopSpeak")) {
                    index = 14;
                    break;
                }
                break;
            case 1961173897:
                if (method.equals("clearSession")) {
                    index = 15;
                    break;
                }
                break;
        }
        switch (index) {
            case 0:
                // stopVoiceCapture only releases the activity's audio and always answers TRUE.
                mainActivity.releaseAudio();
                result.success(Boolean.TRUE);
                return;
            case 1:
                String sessionJson = (String) methodCall.argument("json");
                // A missing json argument is stored as an empty string, not removed. A later
                // loadSession then returns "" rather than null.
                String session = sessionJson != null ? sessionJson : "";
                try {
                    // apply() writes in the background, and any exception here is swallowed, so
                    // the caller gets TRUE even if nothing was saved.
                    mainActivity.getSharedPreferences("okey_101_loca_prefs", Context.MODE_PRIVATE).edit().putString("saved_user_session_v1", session).apply();
                } catch (Exception ignored) {
                }
                result.success(Boolean.TRUE);
                return;
            case 3:
                try {
                    // No active network, or no capabilities for it, gives false. For example, an
                    // active Wi-Fi network without the internet capability still reports true,
                    // because its Wi-Fi transport alone is enough.
                    Object systemService = mainActivity.getSystemService("connectivity");
                    ConnectivityManager connectivityManager = systemService instanceof ConnectivityManager ? (ConnectivityManager) systemService : null;
                    if (connectivityManager != null) {
                        Network activeNetwork = connectivityManager.getActiveNetwork();
                        if (activeNetwork != null) {
                            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                            if (networkCapabilities != null) {
                                // The network counts as offline only if it has none of these.
                                if (!networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)
                                        && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)
                                        && !networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                                    connected = false;
                                }
                            } else {
                                connected = false;
                            }
                        } else {
                            connected = false;
                        }
                    }
                } catch (Exception ignored) {
                }
                result.success(Boolean.valueOf(connected));
                return;
            case 4:
                try {
                    // This returns null when no host was ever saved or when reading preferences
                    // throws.
                    result.success(mainActivity.getSharedPreferences("okey_101_loca_prefs", Context.MODE_PRIVATE).getString("saved_server_host_v1", null));
                    return;
                } catch (Exception ignored) {
                    result.success(null);
                    return;
                }
            case 5:
                String pcmBase64 = (String) methodCall.argument("pcmBase64");
                if (pcmBase64 == null) {
                    pcmBase64 = "";
                }
                Integer sampleRateArg = (Integer) methodCall.argument("sampleRate");
                // The sample rate defaults to 16000 and travels with each chunk, so chunks in one
                // queue may carry different rates.
                int sampleRate = sampleRateArg != null ? sampleRateArg.intValue() : 16000;
                Integer senderIdArg = (Integer) methodCall.argument("senderId");
                int senderId = senderIdArg != null ? senderIdArg.intValue() : 0;
                // An empty or missing payload enqueues nothing, but the call still answers TRUE.
                if (pcmBase64.length() > 0) {
                    // Negative sender ids fold into channel 0, so they share a queue with sender
                    // 0.
                    if (senderId < 0) {
                        senderId = 0;
                    }
                    ConcurrentHashMap<Integer, PlaybackQueue> channels = mainActivity.audioChannels;
                    PlaybackQueue playbackQueue = channels.get(Integer.valueOf(senderId));
                    if (playbackQueue == null) {
                        PlaybackQueue createdQueue = new PlaybackQueue();
                        // putIfAbsent settles a race between two callers creating the same
                        // channel. If another thread inserted first, its queue is used and the one
                        // just created is dropped.
                        playbackQueue = channels.putIfAbsent(Integer.valueOf(senderId), createdQueue);
                        if (playbackQueue == null) {
                            playbackQueue = createdQueue;
                        }
                    }
                    // Drop the oldest chunk while the queue is full.
                    while (!playbackQueue.chunks.offerLast(new AudioChunk(pcmBase64, Integer.valueOf(sampleRate)))) {
                        playbackQueue.chunks.pollFirst();
                    }
                    // The flag is set before the runnable is submitted. Chunks that arrive while
                    // it is set are only appended, so at most one runnable is started from here
                    // per queue until something clears the flag.
                    if (!playbackQueue.scheduled) {
                        playbackQueue.scheduled = true;
                        playbackQueue.executor.execute(new PlaybackRunnable(playbackQueue, mainActivity, 0));
                    }
                }
                result.success(Boolean.TRUE);
                return;
            case 6:
                String sfxType = (String) methodCall.argument("type");
                if (sfxType == null) {
                    // The effect type defaults to tile_click. It plays on the activity executor,
                    // so the call answers at once rather than after playback.
                    sfxType = "tile_click";
                }
                mainActivity.executor.execute(new SfxRunnable(mainActivity, sfxType));
                result.success(Boolean.TRUE);
                return;
            case 7:
                try {
                    MethodResult previousCallback = mainActivity.pendingFileCallback;
                    // Only one picker callback is kept. A still-pending earlier caller is answered
                    // with null before being replaced, and an error while answering it is ignored.
                    if (previousCallback != null) {
                        try {
                            previousCallback.success(null);
                        } catch (Exception ignored) {
                        }
                    }
                    // Result is not answered on success. Storing it in pendingFileCallback is the
                    // only route by which this call ever completes.
                    mainActivity.pendingFileCallback = result;
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("image/*");
                    intent.addCategory("android.intent.category.OPENABLE");
                    // This lets the picked content URI be read.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    mainActivity.startActivityForResult(Intent.createChooser(intent, "Profil Fotoğrafı Seç"), 2022);
                    return;
                } catch (Exception ignored) {
                    // If building or launching the chooser throws, the stored callback is cleared
                    // and the caller gets null at once.
                    mainActivity.pendingFileCallback = null;
                    result.success(null);
                    return;
                }
            case 8:
                String text = (String) methodCall.argument("text");
                if (text == null) {
                    text = "";
                }
                Boolean interruptArg = (Boolean) methodCall.argument("interrupt");
                boolean interrupt = interruptArg != null ? interruptArg.booleanValue() : true;
                // Empty text or an engine not yet ready skips speaking silently, and the call
                // still answers TRUE.
                if (text.length() > 0 && mainActivity.ttsReady) {
                    // interrupt defaults to true, so new text cuts off current speech unless told
                    // otherwise.
                    int queueMode = !interrupt ? TextToSpeech.QUEUE_ADD : TextToSpeech.QUEUE_FLUSH;
                    TextToSpeech textToSpeech = mainActivity.tts;
                    if (textToSpeech != null) {
                        // The utterance id comes from the current milliseconds, so two calls
                        // within the same millisecond share an id.
                        textToSpeech.speak(text, queueMode, null, "loca_tts_" + System.currentTimeMillis());
                    }
                }
                result.success(Boolean.TRUE);
                return;
            case 9:
                String serverClientId = (String) methodCall.argument("serverClientId");
                if (serverClientId == null) {
                    serverClientId = "";
                } else {
                    // The id is trimmed, so an all-whitespace id counts as empty in the check
                    // below.
                    serverClientId = StringsKt.trim((CharSequence) serverClientId).toString();
                }
                // A missing or empty client id is answered as a JSON string rather than an object,
                // with fallbackToBrowser set, and no sign-in is started.
                if (serverClientId.length() == 0) {
                    JSONObject emptyIdResult = new JSONObject();
                    emptyIdResult.put("ok", false);
                    emptyIdResult.put("fallbackToBrowser", true);
                    emptyIdResult.put("statusCode", -10);
                    emptyIdResult.put("detail", "empty_server_client_id");
                    result.success(emptyIdResult.toString());
                    return;
                }
                // This flag is shared by the delayed runnable, the completion listener and the
                // failure path, so deliverResultOnce can let only the first of them answer result.
                final AtomicBoolean delivered = new AtomicBoolean(false);
                try {
                    SharedPreferences sharedPreferences = mainActivity.getSharedPreferences("okey_101_loca_prefs", Context.MODE_PRIVATE);
                    // Both stored keys are removed before every attempt, whatever the outcome of
                    // earlier attempts.
                    sharedPreferences.edit().remove("google_native_sha1_skip_until").remove("google_native_sha1_client").apply();
                } catch (Exception ignored) {
                }
                SignInCallback previousSignIn = mainActivity.pendingSignInCallback;
                // A still-pending earlier sign-in is cleared first and then told it was cancelled,
                // so a new attempt never leaves the old caller waiting.
                if (previousSignIn != null) {
                    mainActivity.pendingSignInCallback = null;
                    try {
                        JSONObject cancelled = new JSONObject();
                        cancelled.put("ok", false);
                        cancelled.put("cancelled", true);
                        previousSignIn.deliver(cancelled);
                    } catch (Exception ignored) {
                    }
                }
                try {
                    // The default options are copied field by field and the email and profile
                    // scopes are added. The requested client id is then validated before a new
                    // options object is built.
                    GoogleSignInOptions googleSignInOptions = GoogleSignInOptions.DEFAULT_SIGN_IN;
                    HashSet scopes = new HashSet();
                    Checks.checkNotNull(googleSignInOptions);
                    scopes.addAll(googleSignInOptions.scopes);
                    boolean serverAuthCodeRequested = googleSignInOptions.serverAuthCodeRequested;
                    boolean forceCodeForRefreshToken = googleSignInOptions.forceCodeForRefreshToken;
                    String existingClientId = googleSignInOptions.serverClientId;
                    Account account = googleSignInOptions.account;
                    String hostedDomain = googleSignInOptions.hostedDomain;
                    HashMap extensions = GoogleSignInOptions.extensionMap(googleSignInOptions.extensions);
                    String logSessionId = googleSignInOptions.logSessionId;
                    scopes.add(GoogleSignInOptions.EMAIL);
                    scopes.add(GoogleSignInOptions.PROFILE);
                    Checks.checkNotEmpty(serverClientId);
                    // A client id already present in the defaults must match the requested one.
                    // Otherwise the exception thrown below is caught and reported with statusCode
                    // -4.
                    if (existingClientId == null || existingClientId.equals(serverClientId)) {
                        // When the full games scope is present, the games-lite scope is dropped.
                        if (scopes.contains(GoogleSignInOptions.GAMES)) {
                            Scope scope = GoogleSignInOptions.GAMES_LITE;
                            if (scopes.contains(scope)) {
                                scopes.remove(scope);
                            }
                        }
                        // The openid scope is added whenever there is no account or any scope is already
                        // present.
                        if (account == null || !scopes.isEmpty()) {
                            scopes.add(GoogleSignInOptions.OPENID);
                        }
                        GoogleSignInOptions signInOptions = new GoogleSignInOptions(3, new ArrayList(scopes), account, true, serverAuthCodeRequested, forceCodeForRefreshToken, serverClientId, hostedDomain, extensions, logSessionId);
                        MethodInvocation api = SignInApi.api;
                        ApiClientBuilder apiClientBuilder = new ApiClientBuilder(14);
                        Looper mainLooper = mainActivity.getMainLooper();
                        Checks.checkNotNullWithMessage(mainLooper, "Looper must not be null.");
                        CallbackHandler callbackHandler = new CallbackHandler(apiClientBuilder, mainLooper);
                        NativeSignInClient signInClient = new NativeSignInClient(mainActivity, mainActivity, api, signInOptions, callbackHandler);
                        AtomicBoolean completed = new AtomicBoolean(false);
                        // The 350 ms runnable is posted before the request starts. It shares the
                        // completed and delivered flags with the completion listener built below.
                        new Handler(Looper.getMainLooper()).postDelayed(new DelayedCancelRunnable(completed, delivered, mainActivity, signInClient, result, 0), 350L);
                        PendingTask signInTask = signInClient.requestSignIn();
                        SignInCompleteListener completeListener = new SignInCompleteListener(result, mainActivity, completed, delivered, signInClient);
                        CompletionListenerEntry listenerEntry = new CompletionListenerEntry(MainThreads.MAIN, completeListener);
                        // Queue the completion listener; flush it at once if the task has already completed.
                        ListenerQueue listenerQueue = signInTask.listenerQueue;
                        // The listener queue is created lazily under its own lock, then the entry
                        // is appended.
                        synchronized (listenerQueue.lock) {
                            ArrayDeque queue = (ArrayDeque) listenerQueue.queue;
                            if (queue == null) {
                                queue = new ArrayDeque();
                                listenerQueue.queue = queue;
                            }
                            queue.add(listenerEntry);
                        }
                        // The listener is added before completion is checked. A task that
                        // completes in between still finds the listener in its queue, and a task
                        // already complete is flushed here so the listener runs.
                        synchronized (signInTask.lock) {
                            if (!signInTask.complete) {
                                return;
                            }
                        }
                        signInTask.listenerQueue.flush(signInTask);
                        return;
                    }
                    throw new IllegalArgumentException("two different server client ids provided");
                } catch (Throwable error) {
                    mainActivity.pendingSignInCallback = null;
                    JSONObject failure = new JSONObject();
                    failure.put("ok", false);
                    failure.put("statusCode", -4);
                    String message = error.getMessage();
                    failure.put("detail", message == null ? error.getClass().getSimpleName() : message);
                    failure.put("message", "Uygulama içi Google girişi başlatılamadı.");
                    MainActivity.deliverResultOnce(delivered, mainActivity, result, failure);
                    return;
                }
            case 10:
                String host = (String) methodCall.argument("host");
                if (host == null) {
                    host = "";
                } else {
                    // The host is trimmed. An empty value removes the stored key, so
                    // loadServerHost then returns null.
                    host = StringsKt.trim((CharSequence) host).toString();
                }
                try {
                    SharedPreferences preferences = mainActivity.getSharedPreferences("okey_101_loca_prefs", Context.MODE_PRIVATE);
                    if (host.length() == 0) {
                        preferences.edit().remove("saved_server_host_v1").apply();
                    } else {
                        preferences.edit().putString("saved_server_host_v1", host).apply();
                    }
                } catch (Exception ignored) {
                }
                result.success(Boolean.TRUE);
                return;
            case 11:
                // The pending value is read and cleared together, so a second call returns null
                // until something stores a new result.
                String pendingAuth = mainActivity.pendingAuthResult;
                mainActivity.pendingAuthResult = null;
                result.success(pendingAuth);
                return;
            case 12:
                // Whatever startMicrophoneCapture returns is passed back unchanged as the call's
                // result.
                result.success(mainActivity.startMicrophoneCapture());
                return;
            case 13:
                try {
                    // This returns null when no session is stored, or "" if an empty session was
                    // saved.
                    result.success(mainActivity.getSharedPreferences("okey_101_loca_prefs", Context.MODE_PRIVATE).getString("saved_user_session_v1", null));
                    return;
                } catch (Exception ignored) {
                    result.success(null);
                    return;
                }
            case 14:
                try {
                    TextToSpeech textToSpeech = mainActivity.tts;
                    if (textToSpeech != null) {
                        // Only current speech is stopped. The engine stays available, and the call
                        // answers TRUE even if stop throws.
                        textToSpeech.stop();
                    }
                } catch (Exception ignored) {
                }
                result.success(Boolean.TRUE);
                return;
            case 15:
                try {
                    // Removing the key makes loadSession return null afterwards.
                    mainActivity.getSharedPreferences("okey_101_loca_prefs", Context.MODE_PRIVATE).edit().remove("saved_user_session_v1").apply();
                } catch (Exception ignored) {
                }
                result.success(Boolean.TRUE);
                return;
            case 2:
                // The URL is trimmed, and an empty URL answers FALSE without launching anything.
                String url = (String) methodCall.argument("url");
                if (url == null) {
                    url = "";
                } else {
                    url = StringsKt.trim((CharSequence) url).toString();
                }
                if (url.length() == 0) {
                    result.success(Boolean.FALSE);
                    return;
                }
                try {
                    // Any earlier pending auth result is discarded before the tab opens, so
                    // consumePendingGoogleAuth cannot return a value from a previous attempt.
                    mainActivity.pendingAuthResult = null;
                    Uri uri = Uri.parse(url);
                    // The tab height is 88% of the screen height, with a floor of 420 px. A 1000
                    // px screen gives 880, while a 400 px screen gives 352, which becomes 420.
                    int initialHeight = (int) (mainActivity.getResources().getDisplayMetrics().heightPixels * 0.88d);
                    int clampedHeight = initialHeight >= 420 ? initialHeight : 420;
                    Intent customTabIntent = new Intent("android.intent.action.VIEW", uri);
                    Bundle bundle = new Bundle();
                    // A session extra, even with a fresh Binder, is what marks a VIEW intent as a
                    // Custom Tabs request.
                    bundle.putBinder("android.support.customtabs.extra.SESSION", new Binder());
                    customTabIntent.putExtras(bundle);
                    customTabIntent.putExtra("android.support.customtabs.extra.TOOLBAR_COLOR", -16509936);
                    customTabIntent.putExtra("androidx.browser.customtabs.extra.INITIAL_ACTIVITY_HEIGHT_PX", clampedHeight);
                    customTabIntent.putExtra("androidx.browser.customtabs.extra.ACTIVITY_HEIGHT_RESIZE_BEHAVIOR", 1);
                    customTabIntent.putExtra("androidx.browser.customtabs.extra.CLOSE_BUTTON_POSITION", 2);
                    mainActivity.startActivity(customTabIntent);
                    result.success(Boolean.TRUE);
                    return;
                } catch (Exception customTabError) {
                    // If the tab intent throws, a plain VIEW intent for the same URL is tried. The
                    // call answers FALSE only when both launches fail.
                    try {
                        mainActivity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
                        result.success(Boolean.TRUE);
                        return;
                    } catch (Exception ignored) {
                        result.success(Boolean.FALSE);
                        return;
                    }
                }
            default:
                // Names outside the sixteen matched above are reported as not implemented.
                result.notImplemented();
                return;
        }
    }

    @Override
    public Object execute() {
        int kind = this.kind;
        Object owner = this.owner;
        switch (kind) {
            case 12:
                LogStoreHolder logStoreHolder = (LogStoreHolder) owner;
                DatabaseHelper databaseHelper = logStoreHolder.dbHelper;
                SQLiteDatabase database = databaseHelper.writableDatabase();
                database.beginTransaction();
                try {
                    database.compileStatement("DELETE FROM log_event_dropped").execute();
                    // The timestamp comes from the helper's clock and is concatenated into the SQL
                    // as a number.
                    database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + databaseHelper.clock.getTime()).execute();
                    database.setTransactionSuccessful();
                    return null;
                } finally {
                    // endTransaction without a prior setTransactionSuccessful rolls back, so a
                    // failing statement leaves both tables unchanged.
                    database.endTransaction();
                }
            default:
                EventUploadTask uploadTask = (EventUploadTask) owner;
                DatabaseHelper eventStore = (DatabaseHelper) uploadTask.dbHelper;
                SQLiteDatabase eventsDatabase = eventStore.writableDatabase();
                eventsDatabase.beginTransaction();
                ArrayList records;
                try {
                    // The join with DISTINCT returns each context that has at least one event
                    // exactly once, however many events it has.
                    Cursor cursor = eventsDatabase.rawQuery("SELECT distinct t._id, t.backend_name, t.priority, t.extras FROM transport_contexts AS t, events AS e WHERE e.context_id = t._id", new String[0]);
                    try {
                        records = new ArrayList();
                        while (cursor.moveToNext()) {
                            EventTransport builder = EventRecord.builder();
                            builder.setBackendName(cursor.getString(1));
                            // The stored priority integer is mapped back to a priority code. A
                            // null extras column stays null, and any other value is Base64-decoded
                            // into the payload.
                            builder.option = PriorityCodes.forValue(cursor.getInt(2));
                            String extras = cursor.getString(3);
                            builder.payload = extras == null ? null : Base64.decode(extras, Base64.DEFAULT);
                            records.add(builder.build());
                        }
                    } finally {
                        cursor.close();
                    }
                    eventsDatabase.setTransactionSuccessful();
                } finally {
                    eventsDatabase.endTransaction();
                }
                // Dispatch happens after the transaction has ended, so uploads do not run inside
                // the read transaction.
                Iterator it = records.iterator();
                while (it.hasNext()) {
                    EventTransport eventTransport = (EventTransport) uploadTask.eventTransport;
                    // Every record is dispatched with the same fixed arguments, through the
                    // transport held by the task.
                    eventTransport.dispatch((EventRecord) it.next(), 1, false);
                }
                return null;
        }
    }

    @Override
    public void onKeyEventReply(Object reply) {
        boolean handled;
        AppMethodCallHandler parent = (AppMethodCallHandler) this.owner;
        try {
            handled = reply != null ? ((JSONObject) reply).getBoolean("handled") : false;
        } catch (JSONException e) {
            Log.e("KeyEventChannel", "Unable to unpack JSON message: " + e);
            handled = false;
        }
        KeyEventDelegate keyEventDelegate = (KeyEventDelegate) parent.owner;
        keyEventDelegate.handleKeyEvent(handled);
    }

    /**
     * The method returns a SendResult in every handled case. Connection failures give 500, write
     * or encoding failures give 400, and redirects give the Location URL. A 200 response carries
     * the value parsed from the body, and any other status is returned without reading the body.
     */
    public SendResult sendRequest(EventTransport eventTransport) throws IOException {
        BuiltinFactory builtinFactory = (BuiltinFactory) this.owner;
        URL url = (URL) eventTransport.url;
        String tag = TransportLog.tag("CctTransportBackend");
        if (Log.isLoggable(tag, Log.INFO)) {
            Log.i(tag, String.format("Making request to: %s", url));
        }
        HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
        // The connect timeout is 30 s and the read timeout is 130 s.
        httpURLConnection.setConnectTimeout(30000);
        httpURLConnection.setReadTimeout(130000);
        httpURLConnection.setDoOutput(true);
        // Redirects are not followed automatically, so 301, 302 and 307 reach the status check
        // below and are returned to the caller.
        httpURLConnection.setInstanceFollowRedirects(false);
        httpURLConnection.setRequestMethod("POST");
        httpURLConnection.setRequestProperty("User-Agent", String.format("datatransport/%s android/", "3.1.8"));
        httpURLConnection.setRequestProperty("Content-Encoding", "gzip");
        httpURLConnection.setRequestProperty("Content-Type", "application/json");
        httpURLConnection.setRequestProperty("Accept-Encoding", "gzip");
        String apiKey = (String) eventTransport.option;
        // The API key header is sent only when the transport carries a non-null key.
        if (apiKey != null) {
            httpURLConnection.setRequestProperty("X-Goog-Api-Key", apiKey);
        }
        try {
            OutputStream outputStream = httpURLConnection.getOutputStream();
            try {
                // The nested try blocks close the gzip and output streams on both paths. A failure
                // while closing is attached as suppressed to the original error, in the same way
                // try-with-resources does.
                GZIPOutputStream gZIPOutputStream = new GZIPOutputStream(outputStream);
                try {
                    EncoderContext encoderContext = builtinFactory.encoderContext;
                    UploadPayload uploadPayload = (UploadPayload) eventTransport.payload;
                    BufferedWriter bufferedWriter = new BufferedWriter(new OutputStreamWriter(gZIPOutputStream));
                    JsonConfig jsonConfig = (JsonConfig) encoderContext.config;
                    JsonPayloadWriter jsonWriter = new JsonPayloadWriter(bufferedWriter, jsonConfig.objectEncoders, jsonConfig.valueEncoders, jsonConfig.fallbackEncoder, jsonConfig.ignoreNullValues);
                    jsonWriter.write(uploadPayload);
                    jsonWriter.finish();
                    // The writer is finished and flushed before the gzip stream closes, so all
                    // JSON reaches the compressor before its trailer is written.
                    jsonWriter.out.flush();
                } catch (Throwable encodeError) {
                    try {
                        gZIPOutputStream.close();
                    } catch (Throwable closeError) {
                        encodeError.addSuppressed(closeError);
                    }
                    throw encodeError;
                }
                gZIPOutputStream.close();
            } catch (Throwable streamError) {
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (Throwable closeError) {
                        streamError.addSuppressed(closeError);
                    }
                }
                throw streamError;
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (ConnectException | UnknownHostException e) {
            TransportLog.logError("CctTransportBackend", "Couldn't open connection, returning with 500", e);
            return new SendResult(500, null, 0L);
        } catch (EncodingFailureException | IOException e) {
            TransportLog.logError("CctTransportBackend", "Couldn't encode request, returning with 400", e);
            return new SendResult(400, null, 0L);
        }
        // getResponseCode is outside the try above, so an IOException while reading the status
        // propagates to the caller.
        Integer statusCode = Integer.valueOf(httpURLConnection.getResponseCode());
        String statusTag = TransportLog.tag("CctTransportBackend");
        if (Log.isLoggable(statusTag, Log.INFO)) {
            Log.i(statusTag, String.format("Status Code: %d", statusCode));
        }
        TransportLog.logVerbose("CctTransportBackend", "Content-Type: %s", httpURLConnection.getHeaderField("Content-Type"));
        TransportLog.logVerbose("CctTransportBackend", "Content-Encoding: %s", httpURLConnection.getHeaderField("Content-Encoding"));
        int code = statusCode.intValue();
        if (code == 302 || code == 301 || code == 307) {
            return new SendResult(code, new URL(httpURLConnection.getHeaderField("Location")), 0L);
        } else if (code != 200) {
            return new SendResult(code, null, 0L);
        } else {
            InputStream inputStream = httpURLConnection.getInputStream();
            SendResult sendResult;
            try {
                InputStream responseStream;
                // The body is decompressed only when the response declares gzip encoding.
                // Otherwise the raw stream is parsed.
                if ("gzip".equals(httpURLConnection.getHeaderField("Content-Encoding"))) {
                    responseStream = new GZIPInputStream(inputStream);
                } else {
                    responseStream = inputStream;
                }
                try {
                    // The parser's value becomes the third field of the result. Redirect and error
                    // results carry 0 there.
                    sendResult = new SendResult(code, null, LogResponseParser.parse(new BufferedReader(new InputStreamReader(responseStream))).value);
                } catch (Throwable parseError) {
                    if (responseStream != null) {
                        try {
                            responseStream.close();
                        } catch (Throwable closeError) {
                            parseError.addSuppressed(closeError);
                        }
                    }
                    throw parseError;
                }
                if (responseStream != null) {
                    responseStream.close();
                }
            } catch (Throwable readError) {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Throwable closeError) {
                        readError.addSuppressed(closeError);
                    }
                }
                throw readError;
            }
            if (inputStream != null) {
                inputStream.close();
            }
            return sendResult;
        }
    }

    public void consumeAsync(PurchaseRequest purchaseRequest) {
        PurchaseCallbackHolder purchaseCallbackHolder = (PurchaseCallbackHolder) this.owner;
        // The encoded request is sent as is, and PurchaseClient reports through the owner's
        // callback holder.
        PurchaseClient.send(MessageConverter.encode(purchaseRequest), purchaseCallbackHolder);
    }

    public void acknowledgeAsync(PurchaseRequest purchaseRequest) {
        PurchaseCallbackHolder purchaseCallbackHolder = (PurchaseCallbackHolder) this.owner;
        // The encoded request is wrapped with an empty second field before sending.
        PurchaseClient.send(new LabelRecord(MessageConverter.encode(purchaseRequest), ""), purchaseCallbackHolder);
    }

    public void queryAsync(PurchaseRequest purchaseRequest) {
        PurchaseCallbackHolder purchaseCallbackHolder = (PurchaseCallbackHolder) this.owner;
        // This works like acknowledgeAsync but wraps the request in an OwnedRecord.
        PurchaseClient.send(new OwnedRecord(MessageConverter.encode(purchaseRequest), ""), purchaseCallbackHolder);
    }

    public void queryDetailsAsync(PurchaseRequest purchaseRequest, List list) {
        PurchaseCallbackHolder purchaseCallbackHolder = (PurchaseCallbackHolder) this.owner;
        // The product list is encoded separately and paired with the encoded request.
        PurchaseClient.send(new LinkRecord(MessageConverter.encode(purchaseRequest), MessageConverter.encodeList(list)), purchaseCallbackHolder);
    }

    public void onUserSelectedAlternativeBilling(MethodInvocation methodCall) {
        PurchaseApi purchaseApi = (PurchaseApi) this.owner;
        JSONObject arguments = (JSONObject) methodCall.arguments;
        // optString yields "" for a missing key, and an empty original transaction id is passed on
        // as null. The token, by contrast, stays "".
        String originalExternalTransactionId = arguments.optString("originalExternalTransactionId");
        if (originalExternalTransactionId.isEmpty()) {
            originalExternalTransactionId = null;
        }
        String externalTransactionToken = arguments.optString("externalTransactionToken");
        // The product list is read from the invocation's method field and cast to a list of
        // PurchaseItem.
        ArrayList products = (ArrayList) methodCall.method;
        ArrayList productRecords = new ArrayList(CollectionsKt.collectionSizeOrDefault(products, 10));
        Iterator it = products.iterator();
        while (it.hasNext()) {
            PurchaseItem purchaseItem = (PurchaseItem) it.next();
            String productId = purchaseItem.productId;
            String purchaseToken = purchaseItem.purchaseToken;
            String productType = purchaseItem.productType;
            StatusKind statusKind = StatusKind.INAPP;
            // Only the exact value subs maps to SUBS. Both inapp and any unrecognised type map to
            // INAPP.
            if (!productType.equals("inapp") && productType.equals("subs")) {
                statusKind = StatusKind.SUBS;
            }
            productRecords.add(new TargetRecord(productId, purchaseToken, statusKind));
        }
        NoteRecord noteRecord = new NoteRecord(originalExternalTransactionId, externalTransactionToken, productRecords);
        ResultConverter resultConverter = new ResultConverter(0);
        PurchaseCallbackHolder purchaseCallbackHolder = new PurchaseCallbackHolder(9, resultConverter);
        final String channelName = "dev.flutter.pigeon.in_app_purchase_android.InAppPurchaseCallbackApi.userSelectedalternativeBilling";
        MessengerHandle messenger = purchaseApi.messenger;
        BillingCodec codec = (BillingCodec) PurchaseApi.codec.getValue();
        // The choice record is encoded and sent on the named pigeon channel. The reply goes to the
        // wrapper, which holds a fresh callback holder rather than one owned by this object.
        new EventTransport(messenger, channelName, codec, 3).send(MessageConverter.encodeUserChoice(noteRecord), new ReplyWrapper(purchaseCallbackHolder, channelName, 2));
    }
}
