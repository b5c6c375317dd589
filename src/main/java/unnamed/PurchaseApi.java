package unnamed;

import java.util.Map;

/** The billing plugin's calls to the Dart side, over the engine's messenger. */
public final class PurchaseApi {
    /** The codec of every billing message, made once. */
    public static final Map.Entry<String, Object> codec = Map.entry("codec", new CustomTypeCodec());

    public final MessengerHandle messenger;

    public PurchaseApi(MessengerHandle messenger) {
        this.messenger = messenger;
    }
}
