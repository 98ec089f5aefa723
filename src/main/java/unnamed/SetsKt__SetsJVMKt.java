package unnamed;

import java.util.Collections;
import java.util.Set;

/**
 * Set helpers backed by the Java collections.
 */
public class SetsKt__SetsJVMKt {

    /**
     * @return an immutable set holding only the element
     */
    public static final <T> Set<T> setOf(T element) {
        return Collections.singleton(element);
    }
}
