package unnamed;

/**
 * Turns any throwable into something that can be thrown without being declared.
 */
public final class ExceptionHelper {

    private ExceptionHelper() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Throws errors as they are; returns runtime exceptions as they are and wraps checked ones in
     * a RuntimeException.
     */
    public static RuntimeException wrapOrThrow(Throwable error) {
        if (error instanceof Error) {
            throw (Error) error;
        }
        if (error instanceof RuntimeException) {
            return (RuntimeException) error;
        }
        return new RuntimeException(error);
    }
}
