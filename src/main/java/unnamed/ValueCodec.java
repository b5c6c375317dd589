/*
 * Encodes values in Flutter's standard message layout and decodes them back. writeValue emits a
 * one-byte type tag and then the value's bytes, recursing into lists and maps; readBody and
 * readValue reverse this from a little-endian ByteBuffer. Strings, lists and maps carry a
 * variable-width size from writeSize and readSize. writeValue and readValue are public and
 * overridable, while readBody is final and always reads the tag first. A decoded message must use
 * up the whole buffer.
 */
package unnamed;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Flutter's standard message codec: null, booleans, Integer, Long, String, List and Map, each a
 * type tag and then its value, little-endian.
 */
public class ValueCodec implements BillingCodec {
    static final byte NULL = 0;
    static final byte TRUE = 1;
    static final byte FALSE = 2;
    static final byte INT = 3;
    static final byte LONG = 4;
    static final byte STRING = 7;
    static final byte LIST = 12;
    static final byte MAP = 13;

    @Override
    public ByteBuffer encodeMessage(Object message) {
        if (message == null) {
            // A null message encodes to a null buffer rather than to the NULL tag, and
            // decodeMessage maps a null buffer back to null.
            return null;
        }
        ValueWriter writer = new ValueWriter();
        writeValue(writer, message);
        return ByteBuffer.wrap(writer.toByteArray());
    }

    @Override
    public Object decodeMessage(ByteBuffer message) {
        if (message == null) {
            return null;
        }
        // Sets the order on the caller's buffer itself, and reading advances that buffer's
        // position.
        message.order(ByteOrder.LITTLE_ENDIAN);
        Object value = readBody(message);
        // Bytes left after one complete value mean corruption: {3,1,0,0,0,9} reads Integer 1 and
        // then finds one byte over.
        if (message.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return value;
    }

    public void writeValue(ValueWriter writer, Object value) {
        if (value == null) {
            writer.write(NULL);
        } else if (value instanceof Boolean) {
            writer.write((Boolean) value ? TRUE : FALSE);
        } else if (value instanceof Integer) {
            writer.write(INT);
            // Little-endian, so Integer 5 is written as 3, 5, 0, 0, 0.
            writeBytes(writer, (Integer) value, 4);
        } else if (value instanceof Long) {
            writer.write(LONG);
            writeBytes(writer, (Long) value, 8);
        } else if (value instanceof String) {
            writer.write(STRING);
            // The size counts UTF-8 bytes, not chars, so "é" is written with size 2.
            byte[] bytes = ((String) value).getBytes(StandardCharsets.UTF_8);
            writeSize(writer, bytes.length);
            writer.write(bytes, 0, bytes.length);
        } else if (value instanceof List) {
            List<?> list = (List<?>) value;
            writer.write(LIST);
            writeSize(writer, list.size());
            for (Object element : list) {
                writeValue(writer, element);
            }
        } else if (value instanceof Map) {
            Map<?, ?> map = (Map<?, ?>) value;
            writer.write(MAP);
            writeSize(writer, map.size());
            // Keys and values alternate after the count, in the map's own iteration order.
            for (Map.Entry<?, ?> entry : map.entrySet()) {
                writeValue(writer, entry.getKey());
                writeValue(writer, entry.getValue());
            }
        } else {
            throw new IllegalArgumentException("Unsupported value: '" + value + "' of type '" + value.getClass() + "'");
        }
    }

    /** A size under 254 in one byte, else 254 and two bytes, else 255 and four. */
    static void writeSize(ValueWriter writer, int size) {
        // For example, 300 is written as 254, 44, 1, since 300 is 0x012C and the low byte comes
        // first.
        if (size < 254) {
            writer.write(size);
        } else if (size <= 0xffff) {
            writer.write(254);
            writeBytes(writer, size, 2);
        } else {
            writer.write(255);
            writeBytes(writer, size, 4);
        }
    }

    static void writeBytes(ValueWriter writer, long value, int count) {
        for (int i = 0; i < count; i++) {
            // The low byte comes first, and ByteArrayOutputStream.write(int) keeps only the low 8
            // bits of each shifted value.
            writer.write((int) (value >>> (8 * i)));
        }
    }

    static int readSize(ByteBuffer buffer) {
        // Masked to 0..255, because get returns a signed byte and 254 or 255 would otherwise read
        // as negative.
        int size = buffer.get() & 0xff;
        if (size == 254) {
            // getChar reads the two bytes as an unsigned value in 0..65535, in the little-endian
            // order that decodeMessage set.
            return buffer.getChar();
        } else if (size == 255) {
            return buffer.getInt();
        }
        return size;
    }

    /** Reads one value: its type tag, then what readValue makes of the rest. */
    public final Object readBody(ByteBuffer buffer) {
        // A value expected where the buffer has run out, such as a list whose count exceeds its
        // elements, is reported as corruption.
        if (!buffer.hasRemaining()) {
            throw new IllegalArgumentException("Message corrupted");
        }
        return readValue(buffer.get(), buffer);
    }

    public Object readValue(byte typeTag, ByteBuffer buffer) {
        switch (typeTag) {
            case NULL:
                return null;
            case TRUE:
                return true;
            case FALSE:
                return false;
            case INT:
                return buffer.getInt();
            case LONG:
                return buffer.getLong();
            case STRING: {
                byte[] bytes = new byte[readSize(buffer)];
                buffer.get(bytes);
                return new String(bytes, StandardCharsets.UTF_8);
            }
            case LIST: {
                int size = readSize(buffer);
                List<Object> list = new ArrayList<>(size);
                for (int i = 0; i < size; i++) {
                    list.add(readBody(buffer));
                }
                return list;
            }
            case MAP: {
                int size = readSize(buffer);
                // Duplicate keys keep the last value read, and a HashMap keeps no insertion order.
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < size; i++) {
                    map.put(readBody(buffer), readBody(buffer));
                }
                return map;
            }
            default:
                // Any other tag, such as 5, 6 or 8 to 11, is rejected here.
                throw new IllegalArgumentException("Message corrupted");
        }
    }
}
