package unnamed;

import android.content.Context;

/**
 * An outside service's access token, kept in the "tokens" preferences.
 */
public final class TokenStore extends VersionedPreferences {

    public static final String KEY_TOKEN = "accessToken";

    public TokenStore(Context context) {
        super(context, "tokens", 1);
    }

    /** The stored token, or null when none is stored. */
    public String load() {
        return getPreferences().getString(KEY_TOKEN, null);
    }

    /** Stores token; null removes it. */
    public void save(String token) {
        edit(editor -> editor.putString(KEY_TOKEN, token));
    }

    /** Forgets the token. */
    public void clear() {
        edit(editor -> editor.clear());
    }
}
