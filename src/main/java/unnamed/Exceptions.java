package unnamed;

/**
 * Error helpers for callbacks: rethrow what must never be swallowed, and pass checked exceptions
 * on as unchecked ones.
 */
public final class Exceptions {

    private Exceptions() {
        throw new IllegalStateException("No instances!");
    }

    /**
     * Rethrows errors that no code should catch and go on from.
     */
    public static void throwIfFatal(Throwable t) {
        if (t instanceof VirtualMachineError) {
            throw (VirtualMachineError) t;
        } else if (t instanceof ThreadDeath) {
            throw (ThreadDeath) t;
        } else if (t instanceof LinkageError) {
            throw (LinkageError) t;
        }
    }

    /**
     * @return the throwable as an unchecked exception to throw, wrapping checked ones
     */
    public static RuntimeException propagate(Throwable t) {
        throw ExceptionHelper.wrapOrThrow(t);
    }
}
