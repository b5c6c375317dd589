package unnamed;

import java.io.IOException;
import java.io.Reader;

import org.json.JSONException;
import org.json.JSONObject;

/** The server's answer to an upload: value is how long to wait before the next one, in milliseconds. */
public final class LogResponseParser {
    public final long value;

    public LogResponseParser(long value) {
        this.value = value;
    }

    public static LogResponseParser parse(Reader reader) throws IOException {
        StringBuilder text = new StringBuilder();
        char[] buffer = new char[1024];
        // Reads to the end of reader but does not close it.
        for (int n; (n = reader.read(buffer)) > 0; ) {
            text.append(buffer, 0, n);
        }
        try {
            // optLong gives 0, meaning no wait, when the field is missing or not a number.
            return new LogResponseParser(new JSONObject(text.toString()).optLong("nextRequestWaitMillis"));
        } catch (JSONException e) {
            // A body that is not JSON becomes an IOException carrying the whole text.
            throw new IOException("Unreadable response: " + text, e);
        }
    }
}
