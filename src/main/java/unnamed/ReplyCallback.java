package unnamed;

/** Takes the reply that the other side of a channel sent back. */
public interface ReplyCallback {
    /**
     * ReplyWrapper answers billing calls through this too, not only key events.
     */
    void onKeyEventReply(Object reply);
}
