package unnamed;

/**
 * Declares no members. Only R is passed on to KotlinFunction; P1 to P3 are not used here.
 */
public interface ParamFunction3<P1, P2, P3, R> extends KotlinFunction<R> {
}
