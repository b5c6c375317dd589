package unnamed;

import java.nio.ByteBuffer;

/** Turns one message into bytes for a channel, and back. */
public interface BillingCodec {
    /**
     * decodeMessage must read what encodeMessage writes. EventTransport.send decodes replies with
     * the same codec.
     */
    ByteBuffer encodeMessage(Object message);

    Object decodeMessage(ByteBuffer message);
}
