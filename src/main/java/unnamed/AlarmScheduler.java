/*
 * Schedules or cancels the app's auto-backup alarm from the stored backup settings and next backup
 * date, and enables the reschedule receiver only while a schedule is active. createPaint reads the
 * settings and turns the wall-clock next date into an elapsed-realtime trigger through
 * computeElapsedDelay. It then hands that trigger, with the PendingIntent from
 * createPendingIntent, to scheduleAlarm. With a zero interval it cancels that same PendingIntent
 * instead.
 */
package unnamed;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.SystemClock;

import com.brirotix.backup.auto.RescheduleBackupReceiver;

import java.util.concurrent.TimeUnit;

public final class AlarmScheduler implements PaintFactory {
    public final AlarmManager getAlarmManager(Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    @Override
    public SyncResult createPaint(SyncContext ctx) {
        AlarmManager alarm = getAlarmManager(ctx.getContext());
        PendingIntent alarmIntent = createPendingIntent(ctx.getContext());

        BackupSettings values = SettingsStore.getBackupSettings(ctx.getDatabase());

        long nextAutoBackupDate = SettingsStore.getAutoBackupDate(ctx.getDatabase());
        AppLog.info("SyncBackupSchedule", "update backup schedule: interval=%s nextAutoBackupDate=%s",
                values.getScheduleInterval(), AppLog.dateFormat(nextAutoBackupDate));

        // An interval of zero means auto backup is off; any other value keeps the alarm armed for
        // the stored next date.
        boolean alarmEnabled = values.getScheduleInterval() != 0;
        if (alarmEnabled) {
            long delay = computeElapsedDelay(nextAutoBackupDate);
            scheduleAlarm(alarm, delay, alarmIntent);

            AppLog.verbose("SyncBackupSchedule", "scheduled alarm to be triggered after %d ms", (delay - SystemClock.elapsedRealtime()) );
        } else {
            // Cancelling works because createPendingIntent builds an equal intent with request
            // code 0, so the system matches the PendingIntent that scheduleAlarm registered.
            alarm.cancel(alarmIntent);
            AppLog.verbose("SyncBackupSchedule", "canceled alarm");
        }

        // The RescheduleBackupReceiver component is enabled only while the auto backup
        // schedule is active.
        int componentStatus = alarmEnabled ? PackageManager.COMPONENT_ENABLED_STATE_ENABLED : PackageManager.COMPONENT_ENABLED_STATE_DISABLED;
        ComponentName component = RescheduleBackupReceiver.componentName(ctx.getContext());
        ctx.getContext().getPackageManager().setComponentEnabledSetting(
                component, componentStatus, PackageManager.DONT_KILL_APP);

        return SyncResult.Ok;
    }

    public final PendingIntent createPendingIntent(Context context) {
        Intent intent = new Intent("com.brirotix.intent.action.AUTO_BACKUP");
        // Only the app's own receiver may take it: a broadcast with no package reaches no receiver
        // of the manifest.
        intent.setPackage(context.getPackageName());
        // Request code 0 and the fixed action always give the same PendingIntent, and
        // FLAG_UPDATE_CURRENT reuses it rather than creating another.
        return PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public final void scheduleAlarm(AlarmManager alarm, long delay, PendingIntent alarmIntent) {
        if (Build.VERSION.SDK_INT >= 19) {
            // The alarm may be delivered at any time within 10 minutes after the given time.
            alarm.setWindow(AlarmManager.ELAPSED_REALTIME, delay,
                    TimeUnit.MINUTES.toMillis(10), alarmIntent);
        }
        else {
            // ELAPSED_REALTIME counts time since boot, so the trigger ignores wall-clock changes
            // and does not wake the device.
            alarm.set(AlarmManager.ELAPSED_REALTIME, delay, alarmIntent);
        }
    }

    /**
     * A date already in the past clamps to a zero delay, so the alarm fires at once. For example,
     * a date 60000 ms ahead gives SystemClock.elapsedRealtime() + 60000, while one 5000 ms behind
     * gives elapsedRealtime() itself.
     */
    public final long computeElapsedDelay(long nextAutoBackupDate) {
        long delay = Math.max(
                0L,
                nextAutoBackupDate - System.currentTimeMillis());
        return SystemClock.elapsedRealtime() + delay;
    }
}
