package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's MiDrive suggestion settings and the storage quota they depend on: whether the
 * user switched suggestions off, whether they are enabled, when they were last requested, and
 * whether the account's storage is full.
 */
public class QuotaChecker {

    private static final String KEY_RESTRICTED = "restricted";
    private static final String KEY_ENABLED = "enabled";
    private static final String KEY_LAST_REQUEST = "last_request";
    private static final String KEY_DIALOG_SHOWN = "quota_dialog_shown";

    public final Context context;
    public final SharedPreferences prefs;

    public QuotaChecker(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("midrive_suggestions", Context.MODE_PRIVATE);
    }

    /**
     * True when the user switched suggestions off.
     */
    public boolean isRestricted() {
        return prefs.getBoolean(KEY_RESTRICTED, false);
    }

    public void setRestricted(boolean restricted) {
        prefs.edit().putBoolean(KEY_RESTRICTED, restricted).apply();
    }

    public void setEnabled(boolean enabled) {
        prefs.edit().putBoolean(KEY_ENABLED, enabled).apply();
    }

    public void recordSync(long timeMillis) {
        prefs.edit().putLong(KEY_LAST_REQUEST, timeMillis).apply();
    }

    /**
     * When suggestions were last requested; Long.MIN_VALUE for never.
     */
    public long getLastRequestTime() {
        return prefs.getLong(KEY_LAST_REQUEST, Long.MIN_VALUE);
    }

    /**
     * True when the account uses all of its storage.
     */
    public boolean isQuotaExceeded() {
        AccountManager account = AccountManager.getInstance(context);
        long max = account.getMaxStorageSpace();
        return max > 0 && account.getUsedStorageSpace() >= max;
    }

    /**
     * True once while the storage is full: the dialog about it is shown a single time.
     */
    public boolean shouldShowDialog() {
        if (!isQuotaExceeded() || prefs.getBoolean(KEY_DIALOG_SHOWN, false)) {
            return false;
        }
        prefs.edit().putBoolean(KEY_DIALOG_SHOWN, true).apply();
        return true;
    }

    /**
     * Forgets every setting, as on log-out.
     */
    public void clear() {
        prefs.edit().clear().apply();
    }
}
