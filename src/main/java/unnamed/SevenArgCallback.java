/*
 * Declares seven parameter types and result R over KotlinFunction, adding no members.
 */
package unnamed;

public interface SevenArgCallback<
        P1, P2, P3, P4, P5, P6, P7,
        R> extends KotlinFunction<R> {
}
