/*
 * Turns incoming broadcast actions into work: opening the store page directly, or submitting a
 * force-update, account-info or auto-backup task to the SyncManager taken from the context's
 * ServiceLocator. onReceive drops intents without an action, and performAction logs and ignores
 * any action it doesn't know.
 */
package com.brirotix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLog;
import unnamed.AutoBackupTask;
import unnamed.AccountInfoRefresher;
import unnamed.ForceUpdateSyncTask;
import unnamed.PlayStoreLauncher;
import unnamed.ServiceLocator;
import unnamed.SyncManager;

/**
 * A {@link BroadcastReceiver} which handles the app's intent actions: forced update,
 * opening Google Play, auto backup and info check.
 */
public final class ActionReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action == null) {
            AppLog.error("ActionReceiver", "action is empty, close");
            return;
        }

        performAction(context, action);
    }

    public final void performAction(Context context, String action) {
        AppLog.info("ActionReceiver", "perform action %s", action);
        switch (action) {
            case "com.brirotix.intent.action.ACTION_OPEN_GOOGLE_PLAY":
                // App.isBetaBuild returns false, so the store page is opened with false.
                PlayStoreLauncher.openStorePage(context, App.isBetaBuild());
                break;
            case "com.brirotix.intent.action.ACTION_FORCE_UPDATE":
                getJobScheduler(context).submitRequest(new ForceUpdateSyncTask());
                break;
            case "com.brirotix.intent.action.ACTION_CHECK_INFO":
                getJobScheduler(context).submitRequest(new AccountInfoRefresher());
                break;
            case "com.brirotix.intent.action.AUTO_BACKUP":
                getJobScheduler(context).submitRequest(new AutoBackupTask());
                break;
            default:
                AppLog.error("ActionReceiver", "wrong action %s", action);
                break;
        }
    }

    /**
     * Looked up on each action rather than kept in a field, so the receiver holds no state between
     * broadcasts.
     */
    public final SyncManager getJobScheduler(Context context) {
        return ServiceLocator.from(context).getSyncManager();
    }
}
