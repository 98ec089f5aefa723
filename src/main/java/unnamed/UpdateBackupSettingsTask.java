/*
 * Saves the backup settings from the request, together with the auto-backup date taken from their
 * schedule start, in one transaction that also notifies the alarm scheduler item type.
 * AlarmScheduler runs only after that transaction has finished, and the task always reports Ok.
 */
package unnamed;

public final class UpdateBackupSettingsTask implements PaintFactory {

  public final BackupSettingsRequest settingsProvider;

  public UpdateBackupSettingsTask(BackupSettingsRequest settingsProvider) {
    this.settingsProvider = settingsProvider;
  }

  @Override
  public SyncResult createPaint(SyncContext c) {
    BackupSettings settings = settingsProvider.getSettings();
    final long enabledTime = settings.getScheduleStartDate();
    AppLog.info("UpdateBackupSettingsTask", "update settings: %s", settings);
    c.runInTransaction((db, callback) -> {
      SettingsStore.saveBackupSettings(db, settings);
      SettingsStore.setAutoBackupDate(db, enabledTime);
      callback.notifyItemType(ItemTypeRegistry.ALARM_SCHEDULER);
    });
    c.run(new AlarmScheduler());
    return SyncResult.Ok;
  }
}
