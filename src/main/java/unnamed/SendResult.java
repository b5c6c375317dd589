package unnamed;

import java.net.URL;

/** What the server answered an upload: the status code, a redirect, and how long to wait. */
public final class SendResult {
    public final int code;
    public final URL redirect;
    public final long nextRequestMillis;

    public SendResult(int code, URL redirect, long nextRequestMillis) {
        this.code = code;
        this.redirect = redirect;
        this.nextRequestMillis = nextRequestMillis;
    }
}
