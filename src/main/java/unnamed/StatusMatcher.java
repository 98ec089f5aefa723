package unnamed;

/**
 * Tells whether an HTTP status code belongs to a status or error kind.
 */
public interface StatusMatcher {
    boolean matches(int code);
}
