package unnamed;

import java.io.ByteArrayOutputStream;

/** The bytes of a message that ValueCodec writes. */
public class ValueWriter extends ByteArrayOutputStream {
}
