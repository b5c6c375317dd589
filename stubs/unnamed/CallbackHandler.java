package unnamed;

import android.os.Handler;
import android.os.Looper;

/** Stand-in for Google Play services' API callback handler: a Handler on the given looper. */
public final class CallbackHandler extends Handler {
    public final ApiClientBuilder settings;

    public CallbackHandler(ApiClientBuilder settings, Looper looper) {
        super(looper);
        this.settings = settings;
    }
}
