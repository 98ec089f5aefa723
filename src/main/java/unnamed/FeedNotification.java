/*
 * Read-only view of one feed notification: its message, boxed timestamps, size and read, pinned
 * and dismissed flags.
 */
package unnamed;

public interface FeedNotification extends FeedEntry {

  long getId();

  String getMessage();

  Long getExpiryTime();

  Long getCreatedTime();

  Long getUpdatedTime();

  long getSize();

  boolean isRead();

  boolean isPinned();

  boolean isDismissed();
}
