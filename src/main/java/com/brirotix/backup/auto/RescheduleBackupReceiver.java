/*
 * Broadcast receiver that, for any intent it receives, logs and submits
 * ItemTypeRegistry.ALARM_SCHEDULER to the SyncManager obtained through ServiceLocator.
 */
package com.brirotix.backup.auto;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import unnamed.AppLog;
import unnamed.ItemTypeRegistry;
import unnamed.ServiceLocator;
import unnamed.SyncManager;

public final class RescheduleBackupReceiver extends BroadcastReceiver {
	
	/**
	 * Builds a ComponentName for this receiver class, so callers can address it as a component.
	 */
	public static ComponentName componentName(Context context) {
		return new ComponentName(context, RescheduleBackupReceiver.class);
	}
	
	public final SyncManager getScheduler(Context context) {
		return ServiceLocator.from(context).getSyncManager();
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		AppLog.info("RescheduleBackupReceiver", "boot completed - reschedule backup alarm");
		// The intent's action isn't checked.
		getScheduler(context).submitTask(ItemTypeRegistry.ALARM_SCHEDULER);
	}
}
