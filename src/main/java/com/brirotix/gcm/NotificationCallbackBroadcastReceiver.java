/*
 * Reacts to the view and close actions of a push notification. Viewing opens the target screen for
 * the notification's type and ids, then collapses system dialogs. Both actions pass the
 * notification tag to the push sync manager's listener through onTokenRefresh, and any other
 * action is ignored.
 */
package com.brirotix.gcm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import unnamed.GcmSyncManager;
import unnamed.NotificationRouter;
import unnamed.NotificationType;

/**
 * Handles user action on a GCM notification.
 */
public final class NotificationCallbackBroadcastReceiver extends BroadcastReceiver {

    public GcmSyncManager notificationManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Set before either handler runs, since both of them read it.
        notificationManager = GcmSyncManager.getInstance();

        String action = intent.getAction();
        if ("CloseNotificationBroadcastReceiver.VIEW_NOTIFICATION_ACTION".equals(action)) {
            // A missing bundle becomes an empty one, so absent strings read as null and absent ids
            // as Long.MIN_VALUE.
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            handleViewNotification(context,
                extras.getString("extra_gcm_notification_tag"),
                extras.getString("extra_gcm_notification_type"),
                extras.getLong("extra_gcm_notification_primary_id", Long.MIN_VALUE),
                extras.getLong("extra_gcm_notification_tertiary_id", Long.MIN_VALUE));
        } else if ("CloseNotificationBroadcastReceiver.CLOSE_NOTIFICATION_ACTION".equals(action)) {
            Bundle extras = intent.getExtras() != null ? intent.getExtras() : new Bundle();
            dismissNotification(extras.getString("extra_gcm_notification_tag"));
        }
    }

    public final void dismissNotification(String tag) {
        notificationManager.getListener().onTokenRefresh(tag);
    }

    public final void handleViewNotification(Context context, String tag, String type, long primaryId, long tertiaryId) {
        NotificationType notificationType = NotificationType.fromType(type);
        NotificationRouter.openNotificationTarget(context, notificationType, primaryId, tertiaryId);
        notificationManager.getListener().onTokenRefresh(tag);
        // Closes the notification shade so the opened screen is visible.
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
    }
}
