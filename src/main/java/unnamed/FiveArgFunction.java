package unnamed;

/**
 * Function type of five arguments producing a result.
 */
public interface FiveArgFunction<P1, P2, P3, P4, P5, R> extends KotlinFunction<R> {
}
