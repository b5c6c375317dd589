package unnamed;

import android.util.JsonWriter;

import java.io.IOException;
import java.io.Writer;
import java.util.Collection;
import java.util.Map;

/** Writes values as JSON, each object through the encoder registered for its class. */
public final class JsonPayloadWriter {
    /** Writes one value: an object encoder adds its fields, a value encoder writes a single value. */
    public interface Encoder {
        void encode(Object value, JsonPayloadWriter writer) throws IOException;
    }

    public final Writer out;
    private final JsonWriter json;
    private final Map<Class<?>, Encoder> objectEncoders;
    private final Map<Class<?>, Encoder> valueEncoders;
    private final Encoder fallbackEncoder;
    private final boolean ignoreNullValues;

    public JsonPayloadWriter(Writer out, Map<Class<?>, Encoder> objectEncoders, Map<Class<?>, Encoder> valueEncoders, Encoder fallbackEncoder, boolean ignoreNullValues) {
        this.out = out;
        this.json = new JsonWriter(out);
        this.objectEncoders = objectEncoders;
        this.valueEncoders = valueEncoders;
        this.fallbackEncoder = fallbackEncoder;
        this.ignoreNullValues = ignoreNullValues;
    }

    public JsonPayloadWriter write(Object value) throws IOException {
        if (value == null) {
            // null always becomes JSON null here. ignoreNullValues only affects add.
            json.nullValue();
        } else if (value instanceof String) {
            json.value((String) value);
        } else if (value instanceof Boolean) {
            // Boolean is tested before Number and Collection before the encoder maps. A Map has no
            // branch of its own.
            json.value((Boolean) value);
        } else if (value instanceof Number) {
            json.value((Number) value);
        } else if (value instanceof Collection) {
            // Elements are written in iteration order, each through write, so nested collections
            // and encoded objects work.
            json.beginArray();
            for (Object element : (Collection<?>) value) {
                write(element);
            }
            json.endArray();
        } else if (objectEncoders.containsKey(value.getClass())) {
            json.beginObject();
            objectEncoders.get(value.getClass()).encode(value, this);
            json.endObject();
        } else if (valueEncoders.containsKey(value.getClass())) {
            // A value encoder must write exactly one value, since no object is opened for it.
            valueEncoders.get(value.getClass()).encode(value, this);
        } else {
            fallbackEncoder.encode(value, this);
        }
        return this;
    }

    /** Adds a field to the object being written; a null one is left out when null values are ignored. */
    public JsonPayloadWriter add(String name, Object value) throws IOException {
        if (value == null && ignoreNullValues) {
            return this;
        }
        // Valid only inside an object; JsonWriter throws otherwise.
        json.name(name);
        return write(value);
    }

    public void finish() throws IOException {
        // Flushes without closing, so out stays open for the caller.
        json.flush();
    }
}
