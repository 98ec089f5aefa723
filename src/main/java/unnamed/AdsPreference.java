package unnamed;

import android.content.Context;

public class AdsPreference extends BooleanFlagBase {
    public AdsPreference(boolean enabled) {
        super(enabled);
    }

    /**
     * Stores the flag under the "ads" key.
     * @param context The context used to open the store.
     */
    public void saveToPreferences(Context context) {
        // Each call opens a new store; the value written is the inherited flag.
        new PreferenceStore(context, "ads").save(flag);
    }
}
