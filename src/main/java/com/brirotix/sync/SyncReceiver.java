/*
 * Routes broadcasts by action string. A finished media scan asks for a full refresh. A single
 * scanned file, a new photo or a new video queues a refresh for the URI carried in the intent. A
 * connectivity change is passed to the shared SyncManager.
 */
package com.brirotix.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLog;
import unnamed.MediaStoreRefresher;
import unnamed.NullSafeStrings;
import unnamed.SyncManager;

public class SyncReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // The action is logged before matching, so actions that match no branch still leave a log
        // entry.
        AppLog.info("SyncReceiver", "receive action=%s", action);
        if (NullSafeStrings.areEqual(action, "android.intent.action.MEDIA_SCANNER_FINISHED")) {
            MediaStoreRefresher.requestRefresh(context);
        } else if (NullSafeStrings.areEqual(action, "android.intent.action.MEDIA_SCANNER_SCAN_FILE") ||
                NullSafeStrings.areEqual(action, "android.hardware.action.NEW_PICTURE") ||
                NullSafeStrings.areEqual(action, "android.hardware.action.NEW_VIDEO")) {
            MediaStoreRefresher.enqueueRefresh(context, intent.getData());
        } else if (NullSafeStrings.areEqual(action, "android.net.conn.CONNECTIVITY_CHANGE")) {
            SyncManager syncManager = SyncManager.getInstance();
            syncManager.onConnectivityChanged();
        }
    }
}
