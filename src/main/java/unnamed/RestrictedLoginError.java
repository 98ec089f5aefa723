package unnamed;

/**
 * Log-in or sign-up refused because the account may not use this app.
 */
public class RestrictedLoginError extends Exception {

    private static final long serialVersionUID = 1L;

    public RestrictedLoginError() {
        super("login restricted");
    }
}
