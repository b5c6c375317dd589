package unnamed;

import java.util.HashMap;
import java.util.Map;

/** The encoders that JsonPayloadWriter writes with, by class; with none, the fallback fails. */
public final class JsonConfig {
    public final Map<Class<?>, JsonPayloadWriter.Encoder> objectEncoders = new HashMap<>();
    public final Map<Class<?>, JsonPayloadWriter.Encoder> valueEncoders = new HashMap<>();
    /**
     * By default this throws EncodingFailureException naming the class, so an unregistered type
     * stops the write.
     */
    public JsonPayloadWriter.Encoder fallbackEncoder = (value, writer) -> {
        throw new EncodingFailureException("Couldn't find encoder for type " + value.getClass().getCanonicalName());
    };
    /**
     * False by default, so null fields are written as JSON null.
     */
    public boolean ignoreNullValues;
}
