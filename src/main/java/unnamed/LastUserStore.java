/*
 * Keeps the last user's email, id and phone number in the private "LastUserPrefs" file, each under
 * its own key.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

public final class LastUserStore {
    public final SharedPreferences prefs;

    public LastUserStore(Context context) {
        this.prefs = context.getSharedPreferences("LastUserPrefs", Context.MODE_PRIVATE);
    }

    public String getLastUserEmail() {
        return prefs.getString("lastUserEmail", null);
    }

    /**
     * Returns Long.MIN_VALUE when no id has been stored; the string getters return null instead.
     */
    public long getLastUserId() {
        return prefs.getLong("lastUserId", Long.MIN_VALUE);
    }

    public String getLastUserPhoneNumber() {
        return prefs.getString("lastUserPhoneNumber", null);
    }

    /**
     * apply changes the in-memory value at once and writes to disk in the background; the other
     * setters work the same way.
     */
    public void setLastUserEmail(String email) {
        prefs.edit().putString("lastUserEmail", email).apply();
    }

    public void setLastUserId(long userId) {
        prefs.edit().putLong("lastUserId", userId).apply();
    }

    public void setLastUserPhoneNumber(String phoneNumber) {
        prefs.edit().putString("lastUserPhoneNumber", phoneNumber).apply();
    }
}
