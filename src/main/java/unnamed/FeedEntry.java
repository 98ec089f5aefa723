package unnamed;

/**
 * An entry of the notification feed; Notification2 adds its accessors.
 */
public interface FeedEntry {
}
