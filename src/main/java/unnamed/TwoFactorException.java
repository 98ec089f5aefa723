package unnamed;

/**
 * The server asked for a second factor before it lets the user in; carries the challenge to
 * answer.
 */
public class TwoFactorException extends Exception {

    private static final long serialVersionUID = 1L;

    public final String challenge;

    public TwoFactorException(String challenge) {
        super("two-factor authentication required");
        this.challenge = challenge;
    }
}
