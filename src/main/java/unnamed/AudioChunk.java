package unnamed;

/** One chunk of 16-bit PCM voice, as Base64 text, and the rate it was recorded at. */
public final class AudioChunk {
    public final String pcmBase64;
    /**
     * Boxed, so it can be null. The two fields match the keys of the capture message.
     */
    public final Integer sampleRate;

    public AudioChunk(String pcmBase64, Integer sampleRate) {
        this.pcmBase64 = pcmBase64;
        this.sampleRate = sampleRate;
    }
}
