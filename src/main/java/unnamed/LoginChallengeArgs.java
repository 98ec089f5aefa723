package unnamed;

import android.os.Bundle;

/**
 * The arguments of the two-factor log-in actions: the code the user typed, the login and its
 * credential, and the profile being signed in.
 */
public class LoginChallengeArgs implements ChallengeLoginData {

	private static final String ARG_CODE = "code";
	private static final String ARG_LOGIN = "login";
	private static final String ARG_CREDENTIAL = "credential";
	private static final String ARG_PROFILE_ID = "profileId";
	private static final String ARG_PROFILE_TITLE = "profileTitle";

	public final Bundle args;

	public LoginChallengeArgs(Bundle sourceBundle) {
		this.args = sourceBundle == null ? new Bundle() : sourceBundle;
	}

	@Override
	public String getCode() {
		return args.getString(ARG_CODE);
	}

	@Override
	public String getLogin() {
		return args.getString(ARG_LOGIN);
	}

	@Override
	public String getCredential() {
		return args.getString(ARG_CREDENTIAL);
	}

	@Override
	public String getProfileId() {
		return args.getString(ARG_PROFILE_ID);
	}

	@Override
	public String getProfileTitle() {
		return args.getString(ARG_PROFILE_TITLE);
	}
}
