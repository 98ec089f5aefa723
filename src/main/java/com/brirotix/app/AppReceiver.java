/*
 * Reacts to the system locale-change broadcast, but only once onboarding is done, by asking
 * ActionService to force-refresh the question list.
 */
package com.brirotix.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.brirotix.sync.ActionService;

import unnamed.AppLog;
import unnamed.NullSafe;
import unnamed.ServiceLocator;

public final class AppReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ServiceLocator.isOnboarded(context) && NullSafe.equalsSafe(intent.getAction(), Intent.ACTION_LOCALE_CHANGED)) {
            AppLog.verbose("AppReceiver", "received ACTION_LOCALE_CHANGED");
            // A RuntimeException from startService is swallowed, such as the exception newer
            // Android versions throw when a service is started from the background.
            try {
                context.startService(new Intent(context, ActionService.class).setAction("ACTION_FORCE_REFRESH_QUESTION_LIST"));
            } catch (RuntimeException e) {
                // ignore
            }
        }
    }
}
