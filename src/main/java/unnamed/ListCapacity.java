package unnamed;

import java.util.Collection;

public final class ListCapacity {
    private ListCapacity() {
    }

    /** The room that a list made from the collection needs. */
    public static int capacityOf(Collection collection) {
        return collection.size();
    }
}
