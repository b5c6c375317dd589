package unnamed;

/** A value that could not be written as JSON. */
public final class EncodingFailureException extends RuntimeException {
    /**
     * Unchecked, so it can pass through Encoder.encode, which declares only IOException.
     */
    public EncodingFailureException(String message) {
        super(message);
    }
}
