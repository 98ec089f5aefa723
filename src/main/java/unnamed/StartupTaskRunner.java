/*
 * Clears stored update preferences through UpdatePreferences for the given context.
 */
package unnamed;

import android.content.Context;

public final class StartupTaskRunner {
    public static void start(Context context) {
        new UpdatePreferences(context).clear();
    }
}
