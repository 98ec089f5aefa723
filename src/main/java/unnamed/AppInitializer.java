package unnamed;

import android.content.Context;

/**
 * The first step of the application's creation, in every process: starts the ad SDK, which also
 * keeps the application context for its parts.
 */
public final class AppInitializer {
    public static final AdSdkInitializer adSdk = new AdSdkInitializer();

    /**
     * Only the first call does anything.
     */
    public static void init(Context applicationContext) {
        adSdk.initialize(applicationContext);
    }
}
