package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The licence key this installation holds, as stored when the licence was activated. Without a
 * stored key the app is not licensed; nothing here creates one.
 */
public final class LicenseManager {

    public static volatile LicenseManager instance;

    public final SharedPreferences prefs;

    public LicenseManager(Context context) {
        this.prefs = context.getSharedPreferences("license", Context.MODE_PRIVATE);
    }

    public static LicenseManager getInstance() {
        if (instance == null) {
            synchronized (LicenseManager.class) {
                if (instance == null) {
                    instance = new LicenseManager(ContextHolder.getAppContext());
                }
            }
        }
        return instance;
    }

    public String getLicenseKey() {
        return prefs.getString("license_key", null);
    }

    public boolean isLicensed() {
        return getLicenseKey() != null;
    }
}
