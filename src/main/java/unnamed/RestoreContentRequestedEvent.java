package unnamed;

/**
 * Posted when the user asks to restore a backup's content from the restore dialog.
 */
public class RestoreContentRequestedEvent {
}
