/*
 * Started service that has no binding and does no work, logging only its creation and destruction;
 * START_STICKY asks the system to recreate it after killing it.
 */
package com.brirotix.camerashortcut;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AppLog;

public class CameraShortcutService extends Service {
    private static final String TAG = "CameraShortcutService";

    @Override
    public void onCreate() {
        super.onCreate();
        AppLog.info(TAG, "service created");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AppLog.info(TAG, "service destroyed");
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses every bind request, so the service can only be started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }
}
