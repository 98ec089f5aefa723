package unnamed;

/**
 * Starts and completes a log-in that the server answers with a two-factor challenge.
 */
public interface ChallengeLoginApi {

    /**
     * Asks the server to send the account a code for logging in with email and password; succeeds
     * with the channel the code went to.
     */
    Single<ChallengeResponse> startChallenge(AccountType account, String email, String password);

    /**
     * Sends the code the user typed for the pending log-in; succeeds with the opened session.
     */
    Single<LoginResponse> completeChallenge(String code, String login, String credential);
}
