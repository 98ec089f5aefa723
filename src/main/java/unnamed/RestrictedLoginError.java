package unnamed;

/**
 * Log-in or sign-up refused because the account may not use this app.
 */
public class RestrictedLoginError extends LocalizedIOException {

    private static final long serialVersionUID = 1L;

    public RestrictedLoginError() {
        super(418, 0);
    }
}
