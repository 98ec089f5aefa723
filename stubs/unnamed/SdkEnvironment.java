/*
 * Stand-in for the ad measurement SDK's device environment (screen density for ad geometry), which
 * no registry serves. No ad is measured in this build; it keeps the density it reads at start.
 */
package unnamed;

import android.content.Context;

public final class SdkEnvironment {

    private static float density;

    private SdkEnvironment() {
    }

    public static void init(Context context) {
        density = context.getResources().getDisplayMetrics().density;
    }
}
