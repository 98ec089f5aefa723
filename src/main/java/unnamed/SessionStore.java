package unnamed;

import android.content.Context;

/**
 * The signed-in session: ids, tokens and times, kept in the "session" preferences. Longs that
 * were never set read as Long.MIN_VALUE. ApiProvider.buildSession reads back, under its own
 * getter names, what applySession writes: each getter reads the key of the setter that writes
 * its value (getAccessCode the account email, getAccountId the auth token, getUserName the access
 * token, getLastName the refresh token, getRegion the session key, getTitle the client id).
 */
public class SessionStore extends VersionedPreferences {

    public SessionStore(Context context) {
        super(context, "session", 1);
    }

    /** Forgets the whole session. */
    public void clear() {
        edit(editor -> editor.clear());
    }

    public String getAccessCode() {
        return getPreferences().getString("accountEmail", null);
    }

    public String getAccountId() {
        return getPreferences().getString("authToken", null);
    }

    public String getLastName() {
        return getPreferences().getString("refreshToken", null);
    }

    public String getLocale() {
        return getPreferences().getString("locale", null);
    }

    public String getPreviewUrl() {
        return getPreferences().getString("previewUrl", null);
    }

    public String getRegion() {
        return getPreferences().getString("sessionKey", null);
    }

    public String getTitle() {
        return getPreferences().getString("clientId", null);
    }

    public String getUserIdText() {
        return getPreferences().getString("userIdText", null);
    }

    public String getUserName() {
        return getPreferences().getString("accessToken", null);
    }

    public long getLastSyncTime() {
        return getPreferences().getLong("lastSyncTime", Long.MIN_VALUE);
    }

    public long getSessionTime() {
        return getPreferences().getLong("sessionTime", Long.MIN_VALUE);
    }

    public long getUserId() {
        return getPreferences().getLong("userId", Long.MIN_VALUE);
    }

    public void setAccessToken(String value) {
        edit(editor -> editor.putString("accessToken", value));
    }

    public void setAccountEmail(String value) {
        edit(editor -> editor.putString("accountEmail", value));
    }

    public void setAuthToken(String value) {
        edit(editor -> editor.putString("authToken", value));
    }

    public void setClientId(String value) {
        edit(editor -> editor.putString("clientId", value));
    }

    public void setClientSecret(String value) {
        edit(editor -> editor.putString("clientSecret", value));
    }

    public void setPhone(String value) {
        edit(editor -> editor.putString("phone", value));
    }

    public void setRefreshToken(String value) {
        edit(editor -> editor.putString("refreshToken", value));
    }

    public void setSessionKey(String value) {
        edit(editor -> editor.putString("sessionKey", value));
    }

    public void setUserIdText(String value) {
        edit(editor -> editor.putString("userIdText", value));
    }

    public void setServerTime(long value) {
        edit(editor -> editor.putLong("serverTime", value));
    }

    public void setSessionTime(long value) {
        edit(editor -> editor.putLong("sessionTime", value));
    }

    public void setUserId(long value) {
        edit(editor -> editor.putLong("userId", value));
    }
}
