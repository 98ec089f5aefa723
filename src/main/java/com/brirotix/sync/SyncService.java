/*
 * A started, unbound service that only logs when it starts and stops. Its static helpers build an
 * explicit intent, so start and stop reach this class by component name.
 */
package com.brirotix.sync;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AppLog;

public final class SyncService extends Service {
    public static ComponentName getComponentName() {
        // The package name is fixed here, so the intent resolves only while the app is installed
        // under that package.
        return new ComponentName("com.brirotix", SyncService.class.getName());
    }

    public static Intent createIntent() {
        return new Intent().setComponent(getComponentName());
    }

    public static void start(Context context) {
        context.startService(createIntent());
    }

    public static void stop(Context context) {
        context.stopService(createIntent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info("SyncService", "service stopped");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        AppLog.info("SyncService", "service started startId=%s", startId);
        // START_STICKY makes the system recreate the service after killing it, and that restart
        // may deliver a null intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so clients must use start and stop.
        return null;
    }
}
