/*
 * Nine-argument function type over KotlinFunction, carrying only type parameters and declaring no
 * methods of its own.
 */
package unnamed;

public interface Function9<P1, P2, P3, P4, P5, P6, P7, P8, P9, R> extends KotlinFunction<R> {
}
