package unnamed;

/**
 * The server did not accept the two-factor code.
 */
public class TokenChecker extends Exception {

    private static final long serialVersionUID = 1L;

    public TokenChecker(String message) {
        super(message);
    }
}
