package unnamed;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Base64;

import java.io.IOException;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One class serves several roles, told apart by kind, as AppMethodCallHandler's are:
 * <ul>
 * <li>kind 0, the uploader: owner is the DatabaseHelper and channel the AppMethodCallHandler that
 * sends requests for the backend (dispatch);</li>
 * <li>kind 1, the builder of an EventRecord (setBackendName, option the priority, payload the
 * extras, build);</li>
 * <li>kind 2, an upload request (url, option the API key, payload the UploadPayload);</li>
 * <li>kind 3, a channel to the Dart side: owner is the MessengerHandle, channel the channel's name
 * and codec the BillingCodec (send).</li>
 * </ul>
 */
public final class EventTransport {
    public final Object owner;
    public final Object channel;
    public final Object codec;
    public final int kind;
    public String backendName;
    public Object url;
    public Object option;
    public Object payload;

    public EventTransport(Object owner, Object channel, Object codec, int kind) {
        this.owner = owner;
        this.channel = channel;
        this.codec = codec;
        this.kind = kind;
    }

    /** Sends the message on the channel; reply gets the Dart side's answer, decoded. */
    public void send(Object message, ReplyCallback reply) {
        // codec is a BillingCodec only for kind 3; other kinds fail this cast. Replies are decoded
        // with the same codec.
        BillingCodec billingCodec = (BillingCodec) codec;
        ((MessengerHandle) owner).send((String) channel, billingCodec.encodeMessage(message),
                binaryReply -> reply.onKeyEventReply(billingCodec.decodeMessage((ByteBuffer) binaryReply)));
    }

    public EventTransport setBackendName(String backendName) {
        this.backendName = backendName;
        return this;
    }

    public EventRecord build() {
        // option and payload must hold a PriorityCodes and a byte[], or the casts fail. Unset
        // fields stay null.
        return new EventRecord(backendName, (PriorityCodes) option, (byte[]) payload);
    }

    /**
     * Uploads the events stored for the context to the endpoint that its extras name (the URL, then
     * optionally a backslash and the API key), and deletes them once the server answers 200.
     */
    public void dispatch(EventRecord record, int attempt, boolean force) {
        // A context without extras names no endpoint, so nothing is sent.
        if (record.extras == null) {
            return;
        }
        SQLiteDatabase database = ((DatabaseHelper) owner).writableDatabase();
        List<Object> ids = new ArrayList<>();
        List<String> events = new ArrayList<>();
        // Priority is matched by its ordinal, so contexts must have been stored with ordinal() as
        // well.
        try (Cursor cursor = database.rawQuery("SELECT e._id, e.payload, t.extras FROM events AS e, transport_contexts AS t WHERE e.context_id = t._id AND t.backend_name = ? AND t.priority = ?",
                new String[] {record.backendName, String.valueOf(record.priority.ordinal())})) {
            while (cursor.moveToNext()) {
                String extras = cursor.getString(2);
                // Stored extras are Base64 text, decoded and compared byte by byte with the
                // record's extras. Rows with null extras never match.
                if (extras != null && Arrays.equals(Base64.decode(extras, Base64.DEFAULT), record.extras)) {
                    ids.add(cursor.getLong(0));
                    events.add(cursor.getString(1));
                }
            }
        }
        // Nothing stored for this context, so no request is made.
        if (events.isEmpty()) {
            return;
        }
        // The regex "\\\\" is one literal backslash, and limit 2 splits only at the first one. For
        // example "u\k\x" gives ["u", "k\x"]; with no backslash the key is null.
        String[] destination = new String(record.extras, StandardCharsets.UTF_8).split("\\\\", 2);
        EventTransport request = new EventTransport(null, null, null, 2);
        request.option = destination.length > 1 ? destination[1] : null;
        request.payload = new UploadPayload(events);
        SendResult result;
        try {
            // A malformed URL throws MalformedURLException, an IOException, so it is handled like
            // a failed send.
            request.url = new URL(destination[0]);
            result = ((AppMethodCallHandler) channel).sendRequest(request);
        } catch (IOException e) {
            TransportLog.logError("Uploader", "Could not upload events for " + record.backendName, e);
            // On failure the events stay stored and go out again on a later dispatch.
            return;
        }
        // Only 200 removes the events; any other status keeps them.
        if (result.code == 200) {
            // One placeholder per id, e.g. three ids give "?,?,?". ids is never empty here,
            // because it grows with events.
            String placeholders = String.join(",", Collections.nCopies(ids.size(), "?"));
            database.execSQL("DELETE FROM events WHERE _id IN (" + placeholders + ")", ids.toArray());
        }
    }
}
