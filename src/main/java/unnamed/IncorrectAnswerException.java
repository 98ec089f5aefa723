package unnamed;

/**
 * The answer given to the security question does not match the stored one.
 */
public class IncorrectAnswerException extends Exception {

    private static final long serialVersionUID = 1L;

    public IncorrectAnswerException() {
        super("incorrect answer");
    }
}
