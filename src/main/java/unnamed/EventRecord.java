package unnamed;

/** A transport context of the event log: the backend, the priority and the extras, which name the endpoint. */
public final class EventRecord {
    public final String backendName;
    public final PriorityCodes priority;
    public final byte[] extras;

    public EventRecord(String backendName, PriorityCodes priority, byte[] extras) {
        this.backendName = backendName;
        this.priority = priority;
        this.extras = extras;
    }

    public static EventTransport builder() {
        // Kind 1 with every field null. Building without setting extras gives a record that
        // dispatch skips.
        return new EventTransport(null, null, null, 1);
    }
}
