package unnamed;

/**
 * A function of two parameters.
 *
 * @param <P1> the first parameter type
 * @param <P2> the second parameter type
 * @param <R> the return type
 */
public interface SuspendBlock<P1, P2, R> extends KotlinFunction<R> {
    R invoke(P1 p1, P2 p2);
}
