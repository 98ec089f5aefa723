/*
 * Holds an OAuthToken and a FlickrUser as a mutable Serializable pair, with plain getters and
 * setters.
 */
package unnamed;

import java.io.Serializable;

public class OAuthCredentials implements Serializable {

    public OAuthToken token;
    public FlickrUser user;

    /**
     * Fixed at 1, so serialized forms carry the same class version id.
     */
    private static final long serialVersionUID = 1L;

    public OAuthToken getToken() {
        return token;
    }

    public FlickrUser getUser() {
        return user;
    }

    public void setToken(OAuthToken token) {
        this.token = token;
    }

    public void setUser(FlickrUser user) {
        this.user = user;
    }

    @Override
    public String toString() {
        return "OAuth [token=" + token + ", user=" + user + "]";
    }
}
