package com.brirotix.sync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLog;
import unnamed.MediaStoreRefresher;
import unnamed.StringUtils2;
import unnamed.SyncManager;

public class SyncReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.info("SyncReceiver", "receive action=%s", action);
        // A finished scan requests a full refresh, while the per-file actions enqueue a refresh of
        // the intent's data URI. Other actions are only logged.
        if (StringUtils2.areEqual(action, "android.intent.action.MEDIA_SCANNER_FINISHED")) {
            MediaStoreRefresher.requestRefresh(context);
        } else if (StringUtils2.areEqual(action, "android.intent.action.MEDIA_SCANNER_SCAN_FILE") ||
                StringUtils2.areEqual(action, "android.hardware.action.NEW_PICTURE") ||
                StringUtils2.areEqual(action, "android.hardware.action.NEW_VIDEO")) {
            MediaStoreRefresher.enqueueRefresh(context, intent.getData());
        } else if (StringUtils2.areEqual(action, "android.net.conn.CONNECTIVITY_CHANGE")) {
            SyncManager syncManager = SyncManager.getInstance();
            syncManager.onConnectivityChanged();
        }
    }
}
