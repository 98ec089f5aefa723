/*
 * Receiver that, for every broadcast delivered to it, only logs a fixed "boot completed" line
 * without reading the intent; getComponentName builds the reference that addresses it.
 */
package com.brirotix.camerashortcut;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLog;

public final class CameraShortcutBootReceiver extends BroadcastReceiver {
    public static final String TAG = "CameraShortcutBootReceiver";

    public static ComponentName getComponentName(Context c) {
        return new ComponentName(c, CameraShortcutBootReceiver.class);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        AppLog.info(TAG, "boot completed");
    }
}
