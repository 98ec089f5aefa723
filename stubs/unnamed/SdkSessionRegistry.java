/*
 * Stand-in for the ad measurement SDK's session registry (the copy that the ad SDK bundled under
 * renamed classes), which no registry serves. Ads are not part of this build: no ad session is
 * ever opened, so the registry only keeps the application context it is started with.
 */
package unnamed;

import android.content.Context;

public final class SdkSessionRegistry {

    private static final SdkSessionRegistry INSTANCE = new SdkSessionRegistry();

    private Context context;

    private SdkSessionRegistry() {
    }

    public static SdkSessionRegistry getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
