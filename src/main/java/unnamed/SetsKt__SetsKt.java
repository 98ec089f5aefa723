package unnamed;

import kotlin.collections.EmptySet;
import java.util.Set;

public class SetsKt__SetsKt extends SetsKt__SetsJVMKt {

    /**
     * Returns an empty read-only set.
     */
    public static final <T> Set<T> emptySet() {
        // The unchecked cast holds because the shared instance has no elements.
        return (Set<T>) EmptySet.INSTANCE;
    }

    /**
     * Returns an empty set for an empty receiver, a single-element set for a receiver with one element,
     * and the receiver itself otherwise.
     */
    public static final <T> Set<T> optimizeReadOnlySet(Set<? extends T> receiver) {
        switch (receiver.size()) {
            case 0:
                return SetsKt__SetsKt.emptySet();
            case 1:
                return SetsKt__SetsJVMKt.setOf(receiver.iterator().next());
            default:
                // With two or more elements no copy is made. The caller gets the same instance, so
                // later changes to it show through.
                return (Set<T>) receiver;
        }
    }
}
