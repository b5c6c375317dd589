/*
 * Exercises the event upload path against a local HttpServer: a backend's sendRequest, an upload
 * task that reads transport contexts and events from a DatabaseHelper, and a metrics reset. serve
 * records each request as method, path, API key header and un-gzipped body, then answers by path.
 * The DatabaseHelper's clock reads the now field, so a test sets now before the code under test
 * stamps a time.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventLogTest {
    final List<String> requests = new CopyOnWriteArrayList<>();
    final AppMethodCallHandler backend = new AppMethodCallHandler(0, new BuiltinFactory());
    HttpServer server;
    String base;
    long now = 1000;
    DatabaseHelper store;
    SQLiteDatabase database;

    /** The upload server: /ok and /gzip answer 200, /moved 302, anything else 503. */
    void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // The body is read through GZIPInputStream, so each request sent must be gzip-compressed;
        // a missing API key header is recorded as null.
        String body = new String(new GZIPInputStream(exchange.getRequestBody()).readAllBytes(), StandardCharsets.UTF_8);
        requests.add(exchange.getRequestMethod() + " " + path + " " + exchange.getRequestHeaders().getFirst("X-Goog-Api-Key") + " " + body);
        // /ok answers nextRequestWaitMillis as the quoted string 42, while /gzip answers the
        // number 7 compressed, so both forms and a compressed reply get read.
        byte[] answer = "{\"nextRequestWaitMillis\":\"42\"}".getBytes(StandardCharsets.UTF_8);
        if (path.equals("/gzip")) {
            ByteArrayOutputStream zipped = new ByteArrayOutputStream();
            try (GZIPOutputStream out = new GZIPOutputStream(zipped)) {
                out.write("{\"nextRequestWaitMillis\":7}".getBytes(StandardCharsets.UTF_8));
            }
            answer = zipped.toByteArray();
            exchange.getResponseHeaders().add("Content-Encoding", "gzip");
        } else if (path.equals("/moved")) {
            exchange.getResponseHeaders().add("Location", base + "/elsewhere");
        }
        int code = path.equals("/ok") || path.equals("/gzip") ? 200 : path.equals("/moved") ? 302 : 503;
        // A length of -1 tells HttpServer there is no body, which is used for every status but
        // 200.
        exchange.sendResponseHeaders(code, code == 200 ? answer.length : -1);
        exchange.getResponseBody().write(code == 200 ? answer : new byte[0]);
        exchange.close();
    }

    @Before
    public void start() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", this::serve);
        server.start();
        base = "http://localhost:" + server.getAddress().getPort();
        // The clock lambda reads now on each call, so a later change to now moves the times the
        // store writes.
        store = new DatabaseHelper(RuntimeEnvironment.getApplication(), null, () -> now);
        database = store.writableDatabase();
    }

    @After
    public void stop() {
        server.stop(0);
    }

    SendResult send(String path, String apiKey, Object payload) throws IOException {
        // The target URL, the API key in option and the payload are set on the transport's fields
        // directly before sending.
        EventTransport request = new EventTransport(null, null, null, 2);
        request.url = new URL(base + path);
        request.option = apiKey;
        request.payload = payload;
        return backend.sendRequest(request);
    }

    void context(int id, int priority, String endpoint, String... events) {
        // Extras hold the endpoint as Base64 text, or null when there is none. Each event row then
        // points at the context id.
        String extras = endpoint == null ? null : Base64.encodeToString(endpoint.getBytes(StandardCharsets.UTF_8), Base64.DEFAULT);
        database.execSQL("INSERT INTO transport_contexts VALUES (?, 'cct', ?, ?)", new Object[] {id, priority, extras});
        for (String event : events) {
            database.execSQL("INSERT INTO events (context_id, payload) VALUES (?, ?)", new Object[] {id, event});
        }
    }

    @Test
    public void metricsResetEmptiesDroppedEventsAndStampsTheClock() {
        // With one dropped-event row and the clock at 5000, the task returns null, empties
        // log_event_dropped and stores 5000 as last_metrics_upload_ms.
        database.execSQL("INSERT INTO log_event_dropped VALUES (3)");
        now = 5000;
        assertNull(new AppMethodCallHandler(12, new LogStoreHolder(store)).execute());
        assertEquals(0, DatabaseUtils.queryNumEntries(database, "log_event_dropped"));
        assertEquals(5000, DatabaseUtils.longForQuery(database, "SELECT last_metrics_upload_ms FROM global_log_event_state", null));
    }

    @Test
    public void pendingContextsAreUploadedOnceEachAndDeletedOnlyOn200() {
        // Context 1 sends e1 and e2 to /ok with API key secret, the text after the backslash.
        // Context 2 sends e3 to /busy, which answers 503. Context 3 has no events and context 4 no
        // endpoint, so neither sends. Only the 200 deletes its events, leaving e3 and e4.
        context(1, 0, base + "/ok\\secret", "e1", "e2");
        context(2, 2, base + "/busy", "e3");
        context(3, 1, base + "/ok");
        context(4, 0, null, "e4");
        new AppMethodCallHandler(0, new EventUploadTask(store, new EventTransport(store, backend, null, 0))).execute();
        List<String> sorted = new ArrayList<>(requests);
        // Sorted so the check holds whatever order the contexts were sent in.
        sorted.sort(null);
        assertEquals(List.of("POST /busy null {\"events\":[\"e3\"]}", "POST /ok secret {\"events\":[\"e1\",\"e2\"]}"), sorted);
        assertEquals(2, DatabaseUtils.queryNumEntries(database, "events", "payload IN ('e3', 'e4')", null));
        assertEquals(2, DatabaseUtils.queryNumEntries(database, "events"));
    }

    @Test
    public void sendRequestAnswersByTheServersStatus() throws IOException {
        UploadPayload payload = new UploadPayload(List.of("a"));
        // The quoted 42 is read as a number. /gzip yields 7 from a compressed reply, and /moved
        // yields 302 with the Location header as the redirect.
        assertEquals(42, send("/ok", null, payload).nextRequestMillis);
        assertEquals("POST /ok null {\"events\":[\"a\"]}", requests.get(0));
        SendResult zipped = send("/gzip", "key", payload);
        assertEquals(200, zipped.code);
        assertEquals(7, zipped.nextRequestMillis);
        assertEquals("POST /gzip key {\"events\":[\"a\"]}", requests.get(1));
        SendResult moved = send("/moved", null, payload);
        assertEquals(302, moved.code);
        assertEquals(new URL(base + "/elsewhere"), moved.redirect);
        assertEquals(3, requests.size());
        assertEquals(503, send("/busy", null, payload).code);
        // A payload holding a plain Object gives 400, and with the server stopped the connection
        // failure gives 500.
        assertEquals(400, send("/ok", null, new UploadPayload((List) List.of(new Object()))).code);
        server.stop(0);
        assertEquals(500, send("/ok", null, payload).code);
    }
}
