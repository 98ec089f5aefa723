/*
 * Immutable pair of an OAuth token and verifier. A result counts as complete only when both values
 * are non-null, and empty() builds one with both unset.
 */
package unnamed;

public final class AuthResult {

	/**
	 * Null, so a result built by empty() reports isIncomplete() as true.
	 */
	public static final String EMPTY = null;

	public final String oauthToken;

	public final String oauthVerifier;

	public AuthResult(String oauthToken, String oauthVerifier) {
		this.oauthToken = oauthToken;
		this.oauthVerifier = oauthVerifier;
	}

	public static AuthResult empty() {
		return new AuthResult(EMPTY, EMPTY);
	}

	public static AuthResult of(
			String oauthToken,
			String oauthVerifier) {

		return new AuthResult(oauthToken, oauthVerifier);
	}

	public String getOauthToken() {
		return oauthToken;
	}

	public String getOauthVerifier() {
		return oauthVerifier;
	}

	public boolean isIncomplete() {
		return oauthToken == null || oauthVerifier == null;
	}

	public boolean isComplete() {
		return !isIncomplete();
	}

	@Override
	public String toString() {
		return "FlickrAuthResult{" +
				"oauthToken='" + oauthToken + '\'' +
				", oauthVerifier='" + oauthVerifier + '\'' +
				'}';
	}
}
