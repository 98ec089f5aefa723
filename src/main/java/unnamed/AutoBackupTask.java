/*
 * Wakeful task that backs up contacts, calls and SMS, as the backup settings choose, once a
 * schedule interval is set and the stored auto-backup date has passed. doTask reads the settings
 * and the due date and runs a BackupDeviceDataTask through createPaint. It then asks
 * computeNextBackupTime for the next due time, based on whether the upload succeeded. It writes
 * that time in one transaction with a notification to the alarm scheduler item type. doTask
 * returns SyncResult.Ok on every path, including when nothing was due or the upload failed.
 */
package unnamed;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public final class AutoBackupTask extends WakefulTask {

    @Override
    public SyncResult doTask(SyncContext syncContext) {
        BackupSettings settings = SettingsStore.getBackupSettings(syncContext.getDatabase());
        long scheduledAutoBackupDate = SettingsStore.getAutoBackupDate(syncContext.getDatabase());
        long now = System.currentTimeMillis();

        AppLog.info("AutoBackupTask", "triggered auto backup: interval=%s autoBackupDate=%s now=%s",
                settings.getScheduleInterval(), AppLog.dateFormat(scheduledAutoBackupDate), AppLog.dateFormat(now));

        // Interval 0 disables automatic backup; with any other interval nothing runs until the
        // current time reaches the stored date.
        if (settings.getScheduleInterval() != 0 && now >= scheduledAutoBackupDate) {
            BackupDeviceDataTask task = new BackupDeviceDataTask(
                    new BackupOptions()
                            .setCheckNetwork(true)
                            .setBackupContacts(settings.isContactsEnabled())
                            .setBackupCalls(settings.isCallsEnabled())
                            .setBackupSms(settings.isSmsEnabled())
            );

            task.createPaint(syncContext);
            // A next date is stored after every attempt, successful or not; only how far ahead it
            // lies depends on the outcome.
            long when = computeNextBackupTime(syncContext, task.isUploaded());
            AppLog.info("AutoBackupTask",
                    "backup successful=%s; schedule next backup at=%s",
                    task.isUploaded(), AppLog.dateFormat(when));
            // The new date and the alarm's rescheduling go through the same runInTransaction
            // call.
            syncContext.runInTransaction((database, notifications) -> {
                SettingsStore.setAutoBackupDate(database, when);
                notifications.notifyItemType(ItemTypeRegistry.ALARM_SCHEDULER);
            });
        }
        return SyncResult.Ok;
    }

    public final long computeNextBackupTime(SyncContext syncContext, boolean backupSucceeded) {
        BackupSettings settings = SettingsStore.getBackupSettings(syncContext.getDatabase());
        Calendar cal = Calendar.getInstance();
        long now = cal.getTimeInMillis();

        if (backupSucceeded) {
            int calendarField;
            int offset;
            switch (settings.getScheduleInterval()) {
                // Interval 0 gives 0 as the next time.
                case 0: return 0L;
                case 1: offset = 1; calendarField = Calendar.DATE; break;
                case 2: offset = 7; calendarField = Calendar.DATE; break;
                case 3: offset = 1; calendarField = Calendar.MONTH; break;
                case 4: offset = 1; calendarField = Calendar.YEAR; break;
                default:
                    throw new AssertionError("interval=" + settings.getScheduleInterval());
            }
            // The calendar is reset to the schedule start and advanced by i on every pass, so
            // slots stay anchored to the start rather than drifting from the previous slot.
            // Example: weekly from Jan 10 with now on Jan 25 tries Jan 10, 17 and 24, then returns
            // Jan 31.
            for (int i = 0; ; i += offset) {
                cal.setTimeInMillis(settings.getScheduleStartDate());
                cal.add(calendarField, i);
                if (cal.getTimeInMillis() > now)
                    return cal.getTimeInMillis();
            }
        } else {
            // A failed upload is retried one hour from now instead of waiting for the next regular
            // slot.
            return now + TimeUnit.HOURS.toMillis(1);
        }
    }
}
