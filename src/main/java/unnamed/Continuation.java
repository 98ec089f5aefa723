package unnamed;

/**
 * The rest of a suspended computation, resumed once with its result.
 *
 * @param <T> the type of the result it is resumed with
 */
public interface Continuation<T> {
    Context2 getContext();

    /**
     * Resumes the computation with a value, or with a Result.Failure holding an error.
     */
    void resumeWith(Object result);
}
