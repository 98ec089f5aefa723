package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.dropbox.client2.android.AuthActivity;

/**
 * Stand-in for the Dropbox Android SDK's session (AndroidAuthSession, of the 1.x SDK, which no
 * registry serves; the served dropbox-core-sdk has no session of this form): the app's session
 * with Dropbox: the app key pair and, once the user has authorized the app, the OAuth 2 access
 * token. Authorization runs in the browser, whose redirect the SDK's AuthActivity (its stand-in
 * beside this one) answers.
 */
public class DropboxSession {

    public final MessageException2 appKeys;
    public volatile String accessToken;
    public volatile boolean awaitingAuthentication;

    public DropboxSession(MessageException2 appKeys) {
        this.appKeys = appKeys;
    }

    /**
     * Opens Dropbox's authorization page; the token comes back to the app's redirect address.
     */
    public void startAuthentication(Context context) {
        Uri uri = Uri.parse("https://www.dropbox.com/oauth2/authorize").buildUpon()
                .appendQueryParameter("client_id", appKeys.key)
                .appendQueryParameter("response_type", "token")
                .appendQueryParameter("redirect_uri", "db-" + appKeys.key + "://2/token")
                .build();
        awaitingAuthentication = true;
        AuthActivity.result = null;
        context.startActivity(new Intent(Intent.ACTION_VIEW, uri).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public boolean isAwaitingAuthentication() {
        return awaitingAuthentication;
    }

    /**
     * Ends a pending authorization with the token that the redirect brought; throws
     * IllegalStateException when no token arrived.
     */
    public void completeAuthentication() {
        awaitingAuthentication = false;
        if (AuthActivity.result != null) {
            accessToken = AuthActivity.result;
        }
        if (accessToken == null) {
            throw new IllegalStateException("Dropbox authorization did not complete");
        }
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public boolean isLinked() {
        return accessToken != null;
    }

    public void unlink() {
        accessToken = null;
        awaitingAuthentication = false;
    }
}
