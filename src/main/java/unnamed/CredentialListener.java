package unnamed;

/**
 * Told by an API client of what its responses change in the session: the account's email, a new
 * log-in, the server's clock and the session key, so that they are stored.
 */
public interface CredentialListener {
    void updateEmail(String email);

    void applyLogin(TokenBundle session);

    void setDeviceTime(long serverTimeMillis);

    void updateSessionKey(String key);
}
