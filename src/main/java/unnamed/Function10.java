package unnamed;

/**
 * Adds no methods of its own; it only fixes ten parameter types on top of Function.
 */
public interface Function10<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, R> extends KotlinFunction<R> {
}
