package unnamed;

/**
 * Unchecked exception that carries only a message, with no cause.
 */
public final class ProcessingException extends RuntimeException {
    private static final long serialVersionUID = 8517344746016032542L;
    /**
     * Creates a new Processing exception.
     *
     * @param message a message describing the exception
     */
    public ProcessingException(String message) {
        super(message);
    }
}
