/*
 * Six-parameter function type that adds only type parameters to KotlinFunction.
 */
package unnamed;

public interface Function6<P1, P2, P3, P4, P5, P6, R> extends KotlinFunction<R> {}
