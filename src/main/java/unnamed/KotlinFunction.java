package unnamed;

/**
 * Empty marker interface carrying a type parameter.
 */
public interface KotlinFunction<R> {}
