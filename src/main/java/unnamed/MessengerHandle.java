package unnamed;

import java.nio.ByteBuffer;

/**
 * The Flutter engine's binary messenger: sends a message on a named channel to the Dart side, and
 * hands the Dart side's reply, a ByteBuffer or null, to reply when there is one.
 */
public interface MessengerHandle {
    /**
     * reply may be null when no answer is wanted, as in voice capture.
     */
    void send(String channel, ByteBuffer message, ReplyCallback reply);
}
