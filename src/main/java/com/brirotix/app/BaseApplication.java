/*
 * Builds the context the application and each BaseActivity run with. On devices DeviceConfig
 * reports as tablets, smallestScreenWidthDp is swapped: 600 or more becomes 360, and anything
 * below becomes 600. Bootstrap runs after the base context is attached.
 */
package com.brirotix.app;

import android.content.Context;
import android.content.res.Configuration;

import unnamed.Bootstrap;
import unnamed.DeviceConfig;

public abstract class BaseApplication extends ComponentApplication {

    public static Context createLocalizedContext(Context base) {
        Configuration changes = null;
        // For example, a tablet reporting 800 runs with 360, and one reporting 540 runs with 600;
        // other devices keep their context unchanged.
        if (DeviceConfig.forContext(base).isTabletDevice()) {
            changes = new Configuration();
            Configuration configuration = base.getResources().getConfiguration();
            if (configuration.smallestScreenWidthDp >= 600) {
                changes.smallestScreenWidthDp = 360;
            } else {
                changes.smallestScreenWidthDp = 600;
            }
        }
        return changes != null ? base.createConfigurationContext(changes) : base;
    }

    @Override
    public void attachBaseContext(Context context) {
        context = createLocalizedContext(context);
        super.attachBaseContext(context);

        Bootstrap.initialize(this);
    }
}
