/*
 * Handles two share broadcasts. The continue-in-foreground action posts an app message that shows
 * sharing progress. The finish action passes the intent's "operation" bundle to AppDataManager,
 * which completes it. Any other action is ignored.
 */
package com.brirotix.models.share;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brirotix.R;
import com.brirotix.app.App;

import unnamed.AppDataManager;
import unnamed.ConfigProvider;

public final class ShareActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.brirotix.models.share.ACTION_CONTINUE_IN_FOREGROUND".equals(action)) {
            continueInForeground(context);
        } else if ("com.brirotix.models.share.ACTION_FINISH".equals(action)) {
            // When the intent has no extras, an empty Bundle is used instead, so the "operation"
            // lookup yields null rather than throwing.
            finishOperation(context, (intent.getExtras() != null ? intent.getExtras() : new Bundle()).getBundle("operation"));
        }
    }

    public void continueInForeground(final Context context) {
        App.postMessage(
                context,
                R.id.message_show_sharing_progress,
                null
        );
    }

    public void finishOperation(final Context context, final Bundle bundle) {
        // The share download is made, and so registered for the finish, before the operation is
        // marked complete.
        ConfigProvider.getInstance(context);
        AppDataManager.getInstance(context).completeOperation(bundle);
    }
}
