/*
 * Stand-in for the AppsFlyer attribution SDK (com.appsflyer:af-android-sdk), which no registry serves
 * here. Install attribution needs AppsFlyer's servers, which can't be reached: start logs that and
 * sends nothing.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

public class AppsFlyerLib {

    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private AppsFlyerLib() {
    }

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void start(Context context, String devKey) {
        Log.i("AppsFlyer", "attribution is offline in this build; nothing is sent");
    }
}
