package unnamed;

import android.content.Context;

/**
 * Turns all tips on or off: the "enabled" flag that TipPreferences.isEnabled reads.
 */
public class TipsPreference extends BooleanFlagBase {
    public TipsPreference(boolean enabled) {
        super(enabled);
    }

    public void saveToPreferences(Context context) {
        context.getSharedPreferences("TipPrefs", Context.MODE_PRIVATE).edit().putBoolean("enabled", flag).apply();
    }
}
