/*
 * Keeps one set of OAuth credentials, made up of token, secret, user id and user name, in a
 * private SharedPreferences file and rebuilds them on load. clear4 removes every stored value.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public class FlickrAuthStore {

  public static final OAuthCredentials EMPTY_TOKEN = null;

  public final SharedPreferences prefs;

  public FlickrAuthStore() {
    prefs = ContextHolder.getAppContext().getSharedPreferences("flickr_auth", Context.MODE_PRIVATE);
  }

  public void clear4() {
    prefs.edit().clear()
        .apply();
  }

  public OAuthCredentials loadAuth() {
    // Returns null, the value of EMPTY_TOKEN, when no token is stored. If the token exists, any
    // other missing value reads as an empty string.
    if (!prefs.contains("oauth_token")) {
      return EMPTY_TOKEN;
    } else {
      String token = prefs.getString("oauth_token", "");
      String secret = prefs.getString("oauth_secret", "");
      String nsid = prefs.getString("user_id", "");
      String username = prefs.getString("user_name", "");

      OAuthToken oAuthToken = new OAuthToken(token, secret);

      FlickrUser user = new FlickrUser();
      user.setId(nsid);
      user.setUserName(username);

      OAuthCredentials oAuthCredentials = new OAuthCredentials();
      oAuthCredentials.setToken(oAuthToken);
      oAuthCredentials.setUser(user);
      return oAuthCredentials;
    }
  }

  /**
   * The credentials, their token and their user must all be non-null. apply updates the in-memory
   * values at once and writes to disk in the background.
   */
  public void saveAuth(OAuthCredentials oAuthCredentials) {
    prefs.edit()
        .putString("oauth_token", oAuthCredentials.getToken().getToken())
        .putString("oauth_secret", oAuthCredentials.getToken().getTokenSecret())
        .putString("user_id", oAuthCredentials.getUser().getId())
        .putString("user_name", oAuthCredentials.getUser().getUserName())
        .apply();
  }
}
