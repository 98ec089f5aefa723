/*
 * A nineteen-argument function type returning R; it adds no members.
 */
package unnamed;

public interface NineteenArgFunction<P1, P2, P3, P4, P5, P6, P7, P8, P9, P10, P11, P12, P13, P14, P15, P16, P17, P18, P19, R> extends KotlinFunction<R> {
}
