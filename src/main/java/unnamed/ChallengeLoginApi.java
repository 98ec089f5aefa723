package unnamed;

/**
 * Completes a log-in that the server answered with a two-factor challenge.
 */
public interface ChallengeLoginApi {

    /**
     * Sends the code the user typed for the pending log-in; succeeds with the opened session.
     */
    Single<LoginResponse> completeChallenge(String code, String login, String credential);
}
