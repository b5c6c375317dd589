package unnamed;

/** The store whose pending contexts are uploaded, and the uploader (an EventTransport of kind 0). */
public final class EventUploadTask {
    public final DatabaseHelper dbHelper;
    public final EventTransport eventTransport;

    /**
     * Both references are kept as given; null is not checked.
     */
    public EventUploadTask(DatabaseHelper dbHelper, EventTransport eventTransport) {
        this.dbHelper = dbHelper;
        this.eventTransport = eventTransport;
    }
}
