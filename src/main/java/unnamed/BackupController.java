package unnamed;

/**
 * The backup screens' analytics events, all of them MediaEvents' "Backup" event told apart by
 * their label. Each method returns its tracker for the caller to send.
 */
public class BackupController {

    /**
     * A backup started from the backup screen.
     */
    public static TrackerBuilder getInstance() {
        return MediaEvents.getBackupEvent("Backup Now");
    }

    /**
     * A new backup schedule; the caller adds the chosen frequency as the event's type.
     */
    public static ParamChainable<ActionRequest> getScheduler() {
        return (ParamChainable<ActionRequest>) MediaEvents.getBackupEvent("Schedule");
    }

    /**
     * A restore started from the restore screen.
     */
    public static TrackerBuilder getRestoreController() {
        return MediaEvents.getBackupEvent("Restore");
    }
}
