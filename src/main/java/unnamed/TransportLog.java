/*
 * Static helpers that prefix each tag with "TRuntime."; errors always log, verbose lines only when
 * enabled.
 */
package unnamed;

import android.util.Log;

/** The event log's logging, under one tag prefix. */
public final class TransportLog {
    private TransportLog() {
    }

    public static String tag(String name) {
        return "TRuntime." + name;
    }

    public static void logError(String name, String message, Throwable error) {
        Log.e(tag(name), message, error);
    }

    public static void logVerbose(String name, String format, Object argument) {
        String tag = tag(name);
        // Checked first, so String.format runs only when the line will be written.
        if (Log.isLoggable(tag, Log.VERBOSE)) {
            Log.v(tag, String.format(format, argument));
        }
    }
}
