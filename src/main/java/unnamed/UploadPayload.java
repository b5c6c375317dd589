package unnamed;

import java.util.List;

/** One upload's batch of events. */
public final class UploadPayload {
    public final List<String> events;

    public UploadPayload(List<String> events) {
        this.events = events;
    }
}
