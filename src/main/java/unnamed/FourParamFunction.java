/*
 * Typed marker for four-argument functions returning R; it adds no methods to KotlinFunction.
 */
package unnamed;

public interface FourParamFunction<P1, P2, P3, P4, R> extends KotlinFunction<R> {

}
