package unnamed;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The billing plugin's calls to the Dart side, over the engine's messenger. */
public final class PurchaseApi {
    /** The codec of every billing message, made once. */
    public static final Lazy<Object> codec = LazyKt.lazy(CustomTypeCodec::new);

    /**
     * Sends each call's encoded message on its channel and takes the reply.
     */
    public final MessengerHandle messenger;

    public PurchaseApi(MessengerHandle messenger) {
        this.messenger = messenger;
    }
}
