package unnamed;

/** The encoding that a backend's requests are written with. */
public final class EncoderContext {
    /**
     * Typed Object. BuiltinFactory puts a JsonConfig here, so readers have to cast.
     */
    public final Object config;

    public EncoderContext(Object config) {
        this.config = config;
    }
}
