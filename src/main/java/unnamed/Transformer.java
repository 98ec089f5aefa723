package unnamed;

/**
 * A functional interface for value transformation.
 *
 * @param <P1> A type of input value.
 * @param <R> A type of result value.
 */
public interface Transformer<P1, R> extends KotlinFunction<R> {

    /**
     * Transforms input value to another value.
     *
     * @param param A value which should be transformed.
     * @return A transformation result.
     */
    R transform(P1 param);
}
