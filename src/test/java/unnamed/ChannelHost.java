package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.okey101loca.okey_101_loca.MainActivity;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The example host: starts MainActivity under Robolectric and does the Flutter engine's part. It
 * reads channel calls from the file that -Dcalls names, one a line (the method name, then its
 * arguments as a JSON object), hands each to the activity's channel handler, and prints each reply
 * and whatever the app sends over the messenger. Run it as the README says.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelHost {
    @Test
    public void run() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.messenger = (channel, message, reply) -> System.out.println("messenger " + channel + ": " + new CustomTypeCodec().decodeMessage(message));
        for (String line : Files.readAllLines(Path.of(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            // The line splits at the first run of whitespace. The method name comes first and the
            // rest is one JSON object. A line with a name alone gets "{}", so the handler sees an
            // empty argument map.
            String[] call = line.strip().split("\\s+", 2);
            JSONObject json = new JSONObject(call.length > 1 ? call[1] : "{}");
            Map<String, Object> arguments = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // JSON null is put in the map as Java null, so the handler never sees the
                // JSONObject.NULL sentinel.
                arguments.put(key, json.isNull(key) ? null : json.get(key));
            }
            activity.channelHandler.onMethodCall(new MethodInvocation(call[0], arguments), new MethodResult() {
                @Override
                public void success(Object result) {
                    System.out.println(call[0] + " -> " + result);
                }

                @Override
                public void error(String errorCode, String errorMessage, Object errorDetails) {
                    System.out.println(call[0] + " -> error " + errorCode + ": " + errorMessage);
                }

                @Override
                public void notImplemented() {
                    System.out.println(call[0] + " -> not implemented");
                }
            });
            // Idling the main looper lets replies and messages that were posted there print before
            // the next line is read.
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.releaseAudio();
    }
}
