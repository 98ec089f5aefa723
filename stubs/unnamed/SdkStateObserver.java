/*
 * Stand-in for the ad measurement SDK's observer of the app's foreground state, which no registry
 * serves. With no ad sessions there is nobody to tell, so it only keeps the application context.
 */
package unnamed;

import android.content.Context;

public final class SdkStateObserver {

    private static final SdkStateObserver INSTANCE = new SdkStateObserver();

    private Context context;

    private SdkStateObserver() {
    }

    public static SdkStateObserver getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }
}
