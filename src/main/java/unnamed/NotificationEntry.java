package unnamed;

/**
 * A notification as the notification layout lists it: its in-app notification, when it was added
 * and how long it stays. The id is the layout's own, so the same notification added twice is two
 * entries.
 */
public final class NotificationEntry {

	public final long id;
	public final BackEvent event;
	public final long timestamp;
	public final long duration;

	public NotificationEntry(long id, BackEvent event, long timestamp, long duration) {
		this.id = id;
		this.event = event;
		this.timestamp = timestamp;
		this.duration = duration;
	}
}
