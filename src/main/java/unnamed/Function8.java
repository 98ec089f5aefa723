/*
 * Function type with eight parameters, P1 to P8, and result R; it adds no methods to
 * KotlinFunction.
 */
package unnamed;

public interface Function8<P1, P2, P3, P4, P5, P6, P7, P8, R> extends KotlinFunction<R> {
}
