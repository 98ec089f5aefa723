/*
 * Returns an immutable one-element set from Collections.singleton, passed through Kotlin's
 * not-null check on the result.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.util.Collections;
import java.util.Set;

public class SetUtils {
    public static final <T> Set<T> singletonSet(T obj) {
        Set<T> set = Collections.singleton(obj);
        Intrinsics.checkNotNullExpressionValue(set, "java.util.Collections.singleton(element)");
        return set;
    }
}
