/*
 * Creates a kotlin.Pair from two values, inferring both type arguments.
 */
package unnamed;

import kotlin.Pair;

public final class PairFactory {
    public static final <A, B> Pair<A, B> of(A a, B b) {
        return new Pair<A, B>(a, b);
    }
}
