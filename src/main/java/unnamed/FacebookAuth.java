/*
 * Reports the current Facebook SDK access token and whether it grants every requested permission,
 * and declares itself always available.
 */
package unnamed;

import com.facebook.AccessToken;

import java.util.List;

public class FacebookAuth implements AuthProvider {

	@Override
	public boolean hasPermissions(List<String> permissions) {
		// With no current token the result is false for any list, even an empty one.
		return AccessToken.getCurrentAccessToken() != null
			&& AccessToken.getCurrentAccessToken().getPermissions().containsAll(permissions);
	}

	@Override
	public String getToken() {
		AccessToken token = AccessToken.getCurrentAccessToken();
		return token == null ? null : token.getToken();
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

}
