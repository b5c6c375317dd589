package unnamed;

/** A unit of work run against the event log store. */
public interface TaskHandler {
    Object execute();
}
