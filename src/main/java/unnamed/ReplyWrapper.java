package unnamed;

import java.util.List;

/** Turns the Dart side's reply on a channel into the answer of the call that the holder waits on. */
public final class ReplyWrapper implements ReplyCallback {
    public final PurchaseCallbackHolder holder;
    public final String channel;
    public final int kind;

    public ReplyWrapper(PurchaseCallbackHolder holder, String channel, int kind) {
        this.holder = holder;
        this.channel = channel;
        this.kind = kind;
    }

    @Override
    public void onKeyEventReply(Object reply) {
        // Anything but a list, null included, is answered as channel-error.
        if (!(reply instanceof List<?> list)) {
            holder.error("channel-error", "Unable to establish connection on channel: '" + channel + "'.", "");
        } else if (list.size() > 1) {
            holder.error((String) list.get(0), (String) list.get(1), list.get(2));
        } else {
            holder.success(null);
        }
    }
}
