package unnamed;

/** Stand-in for Google Play services' sign-in API key, which this machine cannot have. */
public final class SignInApi {
    private SignInApi() {
    }

    public static final MethodInvocation api = new MethodInvocation("Auth.GOOGLE_SIGN_IN_API", null);
}
