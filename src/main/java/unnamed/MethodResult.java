package unnamed;

/** The reply to one method call, handed in by the Flutter engine. */
public interface MethodResult {
    /**
     * Each call is answered once, by one of these three methods.
     */
    void success(Object result);

    void error(String errorCode, String errorMessage, Object errorDetails);

    void notImplemented();
}
