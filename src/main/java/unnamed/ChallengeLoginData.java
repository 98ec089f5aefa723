package unnamed;

/**
 * A log-in waiting on its two-factor challenge: the code the user typed, the login and its
 * credential, and the profile being signed in.
 */
public interface ChallengeLoginData {

    String getCode();

    String getLogin();

    String getCredential();

    String getProfileId();

    String getProfileTitle();
}
