/*
 * Daily check for whether this client version must be updated. Each createPaint call re-arms a
 * broadcast alarm for one day later and loads UpdatePreferences into settings. If the device is
 * online and the last request is old enough, it starts a server version check. Then, if the stored
 * force-update flag is set, it queues client state and config tasks. Finally it shows a
 * notification or dialog. Every helper that reads settings needs createPaint to have assigned it
 * first.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.brirotix.BriroTixApplication;
import com.brirotix.app.App;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public final class ForceUpdateSyncTask implements PaintFactory {
    public UpdatePreferences settings;

    private void onCheckResult(ClientVersionState result) throws Exception {
        AppLog.info("CheckForceUpdateSyncTask",
                "check force update: isClientOutDated=%b",
                result.isClientOutDated());
        // The server result is stored as the flag that createPaint and scheduleNext read.
        settings.setForceUpdateEnabled(result.isClientOutDated());
    }

    public final boolean shouldCheck(SyncContext context, Date currentDate) {
        if (!context.isOnline()) {
            return false;
        }
        final long lastRequestTime = settings.getForceUpdateLastRequestTime();
        // Long.MIN_VALUE means no request was ever recorded, so a check is due.
        if (lastRequestTime == Long.MIN_VALUE) {
            return true;
        }
        final Date lastRequestDate = new Date(lastRequestTime);
        final Date nextRequestDate = DateMath.addDays(lastRequestDate, 1);
        AppLog.debug("CheckForceUpdateSyncTask",
                "time differences between currentDate and nextRequestDate: %d ms",
                currentDate.getTime() - nextRequestDate.getTime());
        // True only when nextRequestDate is strictly before now. If the two dates are equal, the
        // check waits for a later run.
        return nextRequestDate.compareTo(currentDate) < 0;
    }

    @Override
    public SyncResult createPaint(SyncContext context) {
        final Context cx = context.getContext();
        final Date currentDate = new Date();
        scheduleAlarm(cx, currentDate);
        settings = new UpdatePreferences(cx);

        final SyncResult result =
                shouldCheck(context, currentDate) ?
                        checkForceUpdate() : SyncResult.Ok;
        // This reads the stored flag. checkForceUpdate changes it only when its subscription
        // delivers a result.
        if (settings.isForceUpdateEnabled()) {
            final SyncManager syncManager = ServiceLocator.from(cx).getSyncManager();
            syncManager.submitTask(ItemTypeRegistry.CLIENT_STATE);
            syncManager.submitTask(ItemTypeRegistry.CLIENT_CONFIG);
        }
        scheduleNext(cx, currentDate);
        return result;
    }

    /**
     * Decides whether the dialog may be shown on this run. It is due when the dialog was never
     * shown, when the block flag is set, or when a day has passed since the last showing.
     */
    public final boolean shouldShowUpdate(Date currentDate) {
        final long lastShowDialog = settings.getForceUpdateLastShowDialog();
        if (lastShowDialog == Long.MIN_VALUE) {
            return true;
        }
        if (settings.isForceUpdateShowBlockDialog()) {
            return true;
        }
        final Date lastShowDate = new Date(lastShowDialog);
        final Date nextShowDate = DateMath.addDays(lastShowDate, 1);
        AppLog.debug("CheckForceUpdateSyncTask",
                "time differences between currentDate and nextShowDate: %d ms",
                currentDate.getTime() - nextShowDate.getTime());
        return nextShowDate.compareTo(currentDate) < 0;
    }

    /**
     * Once the date three days after the first showing is strictly before now, it sets the block
     * flag. That makes shouldShowUpdate true on every later run, and nothing in this class clears
     * the flag.
     */
    public final void resetDismissFlag(Date currentDate) {
        final long firstShowDialog = settings.getForceUpdateFirstShowDialog();
        if (firstShowDialog == Long.MIN_VALUE) {
            return;
        }
        final Date closeDate = DateMath.addDays(new Date(firstShowDialog), 3);
        final boolean isClose = closeDate.compareTo(currentDate) < 0;
        if (isClose) {
            settings.setForceUpdateShowBlockDialog(true);
        }
    }

    public final AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    public final PendingIntent createAlarmIntent(Context context) {
        final Intent intent = new Intent("com.brirotix.intent.action.ACTION_FORCE_UPDATE");
        // A fixed request code of 0 with FLAG_UPDATE_CURRENT gives the same PendingIntent on every
        // call, so re-arming replaces the earlier alarm rather than adding another. FLAG_IMMUTABLE
        // is required for PendingIntents on newer Android versions.
        return PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final void scheduleNext(Context context, Date currentDate) {
        // A disabled flag means nothing is shown.
        if (!settings.isForceUpdateEnabled()) {
            return;
        }
        // In the background only a notification is posted, and no show dates are recorded. The
        // dialog logic therefore runs again the next time the app is in the foreground.
        if (!BriroTixApplication.getInstance().isInForeground()) {
            UpdateNotifications.showForceUpdateNotification(context);
            return;
        }
        if (!shouldShowUpdate(currentDate)) {
            return;
        }
        // Runs before the stamps below, so the three-day test measures from the earlier first
        // showing.
        resetDismissFlag(currentDate);
        UpdateNotifications.showForceUpdateDialog();
        final long showDate = currentDate.getTime();
        settings.setForceUpdateLastShowDialog(showDate);
        final long firstShowDialog = settings.getForceUpdateFirstShowDialog();
        // The first-show time is written only once, which keeps the three-day block window
        // anchored to the first dialog.
        if (firstShowDialog == Long.MIN_VALUE) {
            settings.setForceUpdateFirstShowDialog(showDate);
        }
    }

    public final SyncResult checkForceUpdate() {
        // The request time is stamped before the call, so a failed request also waits a day before
        // retrying.
        settings.setForceUpdateLastRequestTime(System.currentTimeMillis());
        final ClientVersionApi api = ApiProvider.getUserService().getClientVersionApi();
        final UpgradeWindow platform = UpgradeWindow.parse(VersionInfo.getVersionName());
        // Errors are logged, then turned into completion, so the subscription without handlers
        // never receives an error. The method returns Ok without waiting for the response.
        api.checkVersion(App.isPrimaryBuild() ?
                        AppIdentity.forAndroidApp() : AppIdentity.forGalleryApp(),
                platform,
                Build.MODEL,
                Build.MANUFACTURER)
                .doOnSuccess((result) -> onCheckResult(result))
                .doOnError((error) -> AppLog.error("CheckForceUpdateSyncTask",
                        "check force update error",
                        error))
                .ignoreElement()
                .onErrorComplete()
                .subscribe();
        return SyncResult.Ok;
    }

    public final void setAlarm(AlarmManager alarmManager, PendingIntent alarmIntent, long triggerAt) {
        // From KitKat on, setWindow lets the system deliver the alarm anywhere within 10 minutes
        // after triggerAt. RTC alarms do not wake a sleeping device.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            final long window = TimeUnit.MINUTES.toMillis(10);
            alarmManager.setWindow(AlarmManager.RTC, triggerAt,
                    window, alarmIntent);
        } else {
            alarmManager.set(AlarmManager.RTC, triggerAt,
                    alarmIntent);
        }
    }

    public final void scheduleAlarm(Context context, Date currentDate) {
        final AlarmManager alarmManager = getAlarmManager(context);
        final PendingIntent alarmIntent = createAlarmIntent(context);
        final Date nextImageHorizonDate = DateMath.addDays(currentDate, 1);
        final long triggerAt = nextImageHorizonDate.getTime();
        setAlarm(alarmManager, alarmIntent, triggerAt);
        AppLog.info("CheckForceUpdateSyncTask",
                "scheduled alarm to be triggered after %d ms",
                triggerAt - currentDate.getTime());
    }
}
