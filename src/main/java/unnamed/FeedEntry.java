package unnamed;

/**
 * An entry of the notification feed; FeedNotification adds its accessors.
 */
public interface FeedEntry {
}
