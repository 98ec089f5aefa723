package unnamed;

/**
 * A function object that knows how many parameters it takes.
 *
 * @param <R> the return type
 */
public interface ArityFunction<R> extends KotlinFunction<R> {
    int getArity();
}
