/*
 * Keeps one access token as a JSON string under a single key in private SharedPreferences, with a
 * legacy token cache as a fallback. getToken reads preferences when the key exists. Otherwise, if
 * legacy upgrade is supported, it takes the legacy token, saves it to preferences and clears the
 * legacy cache. The legacy helper is made by the factory on first use and then kept.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;

import com.facebook.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;
import com.facebook.FacebookSdk;
import com.facebook.LegacyTokenHelper;
import com.facebook.internal.Validate;

public class AccessTokenCache {
    public final SharedPreferences sharedPreferences;
    public final TokenCacheFactory factory;
    public LegacyTokenHelper tokenCache;

    private static final String CACHED_ACCESS_TOKEN_KEY = "com.facebook.AccessTokenManager.CachedAccessToken";
    private static final String SHARED_PREFERENCES_NAME = "com.facebook.AccessTokenManager.SharedPreferences";

    public AccessTokenCache() {
        // Mode 0 is Context.MODE_PRIVATE.
        this(FacebookSdk.getApplicationContext().getSharedPreferences(SHARED_PREFERENCES_NAME, 0), new TokenCacheFactory());
    }

    public AccessTokenCache(final SharedPreferences preferences, final TokenCacheFactory factory) {
        this.sharedPreferences = preferences;
        this.factory = factory;
    }

    /**
     * Removes access token and additional info from cache
     */
    public void clear() {
        this.sharedPreferences.edit().remove(CACHED_ACCESS_TOKEN_KEY).apply();
        if (isSharedTokenEnabled()) {
            // With legacy upgrade off, the legacy cache is left as it is.
            getTokenCache().clear();
        }
    }

    /**
     * Compat method to load the access token from legacy cache
     */
    public final AccessToken getLegacyToken() {
        Bundle bundle = this.getTokenCache().load();
        if (bundle != null && LegacyTokenHelper.hasTokenInformation(bundle)) {
            return AccessToken.e(bundle);
        }
        return null;
    }

    public final AccessToken loadToken() {
        String token = this.sharedPreferences.getString(CACHED_ACCESS_TOKEN_KEY, null);
        if (token != null) {
            try {
                JSONObject jsonToken = new JSONObject(token);
                return AccessToken.c(jsonToken);
            } catch (JSONException e) {
                // Malformed JSON yields null instead of an exception.
                return null;
            }
        }
        return null;
    }

    public final LegacyTokenHelper getTokenCache() {
        if (tokenCache == null) {
            // The second check under the lock means a caller that waited on it reuses the helper
            // the first caller built, instead of making another.
            synchronized (this) {
                if (tokenCache == null) {
                    tokenCache = factory.create();
                }
            }
        }
        return tokenCache;
    }


    public final boolean hasCachedToken() {
        return sharedPreferences.contains(CACHED_ACCESS_TOKEN_KEY);
    }

    public final boolean isSharedTokenEnabled() {
        return FacebookSdk.isLegacyTokenUpgradeSupported();
    }

    /**
     * Loads access token from the {@link AccessTokenCache}.
     *
     * @return  The loaded access token.
     */
    public AccessToken getToken() {
        AccessToken token = null;
        // Key presence alone picks the branch: a stored value that fails to parse gives null, and
        // the legacy cache is not tried.
        if (hasCachedToken()) {
            token = loadToken();
        } else if (isSharedTokenEnabled()) {
            token = getLegacyToken();
            if (token != null) {
                // When the save succeeds, later calls find the key and take the first branch
                // instead of reading the legacy cache.
                saveToken(token);
                getTokenCache().clear();
            }
        }
        return token;
    }

    public void saveToken(final AccessToken accessToken) {
        Validate.notNull(accessToken, "accessToken");
        try {
            JSONObject jsonObject = accessToken.w();
            this.sharedPreferences.edit()
                    .putString(CACHED_ACCESS_TOKEN_KEY, jsonObject.toString())
                    .apply();
        } catch (JSONException ignored) {
            // No-op
        }
    }

    public static class TokenCacheFactory {
        public LegacyTokenHelper create() {
            return new LegacyTokenHelper(FacebookSdk.getApplicationContext());
        }
    }
}
