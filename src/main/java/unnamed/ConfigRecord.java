/*
 * An immutable record of fourteen values set once in the constructor; it has no behaviour, and its
 * lists and nested records are held by reference as given.
 */
package unnamed;

import java.util.List;

public final class ConfigRecord {
    public final String name;
    public final String title;
    public final long limit;
    public final String prefix;
    public final String suffix;
    public final List<PriorityKind> options;
    public final boolean enabled;
    public final String hint;
    public final String placeholder;
    public final boolean required;
    public final long timeout;
    public final PriorityKind priority;
    public final StringPair pair;
    public final ListRecord list;

    /**
     * No argument is checked; nulls and empty lists are stored as they are.
     */
    public ConfigRecord(String name, String title, long limit, String prefix, String suffix, List<PriorityKind> options, boolean enabled, String hint, String placeholder, boolean required, long timeout, PriorityKind priority, StringPair pair, ListRecord list) {
        this.name = name;
        this.title = title;
        this.limit = limit;
        this.prefix = prefix;
        this.suffix = suffix;
        this.options = options;
        this.enabled = enabled;
        this.hint = hint;
        this.placeholder = placeholder;
        this.required = required;
        this.timeout = timeout;
        this.priority = priority;
        this.pair = pair;
        this.list = list;
    }
}
