package unnamed;

/**
 * Asks the restore screen to start restoring the chosen backup.
 */
public final class BackupEvent {
}
