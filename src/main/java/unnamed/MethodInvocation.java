package unnamed;

import java.util.Map;

/** A method call: its name and its arguments. */
public final class MethodInvocation {
    public final Object method;
    public final Object arguments;

    public MethodInvocation(Object method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }

    /** The argument under key, or null when there are no arguments. */
    public Object argument(String key) {
        // A missing key also gives null. Arguments that are not a Map throw ClassCastException.
        return arguments == null ? null : ((Map) arguments).get(key);
    }
}
