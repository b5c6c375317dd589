package unnamed;

/** The event log's upload backend: how its requests are written. It sends them through AppMethodCallHandler.sendRequest. */
public final class BuiltinFactory {
    public final EncoderContext encoderContext;

    public BuiltinFactory() {
        JsonConfig config = new JsonConfig();
        // UploadPayload becomes an object with one field, events, written through write, so a list
        // becomes a JSON array. Other types reach the fallback and fail.
        config.objectEncoders.put(UploadPayload.class, (value, writer) -> writer.add("events", ((UploadPayload) value).events));
        encoderContext = new EncoderContext(config);
    }
}
