package unnamed;

/**
 * A functional interface that takes two values (of possibly different types).
 *
 * @param <T1> the first value type (contravariant)
 * @param <T2> the second value type (contravariant)
 */
public interface ThrowingBiPredicate<T1, T2> {

    /**
     * Tests the given values.
     * @param t1 the first value
     * @param t2 the second value
     * @return true if the predicate matched the values
     * @throws Exception on error
     */
    boolean test(T1 t1, T2 t2) throws Exception;
}
