package unnamed;

/** The event log store that a metrics reset runs against. */
public final class LogStoreHolder {
    public final DatabaseHelper dbHelper;

    /**
     * Keeps the helper as given; no database is opened here.
     */
    public LogStoreHolder(DatabaseHelper dbHelper) {
        this.dbHelper = dbHelper;
    }
}
