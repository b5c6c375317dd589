package unnamed;

/** Stand-in for Google Play services' API client settings, which this machine cannot have. */
public final class ApiClientBuilder {
    public final int kind;

    public ApiClientBuilder(int kind) {
        this.kind = kind;
    }
}
