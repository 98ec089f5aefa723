/*
 * Holds display fields copied from a FeedNotification, with a title that is set separately through
 * setTitle. Equality and hash codes depend only on id, so two items with the same id count as one
 * in sets and maps.
 */
package unnamed;

import java.util.Date;

public class NotificationItem {

	public static final Column[] projectionColumns = {
			CommentTables.ID,
			CommentTables.USER_ID,
			CommentTables.MEDIA_ITEM_ID,
			CommentTables.TEXT,
			CommentTables.CREATED_ON,
			CommentTables.REMOTE_ID,
			CommentTables.SYNCED,
			CommentTables.SEND_FAILED,
			CommentTables.IS_NEW
	};

	public Long id;
	public Long ownerId;
	public Long groupId;
	public String message;
	public CharSequence title;
	public boolean important;
	public boolean hidden;
	public boolean dismissed;
	public Date timestamp;

	public NotificationItem(FeedNotification notification) {
		this.id = notification.getId();
		this.ownerId = notification.getCreatedTime();
		this.groupId = notification.getUpdatedTime();
		this.message = notification.getMessage();
		// getSize is read as milliseconds since the epoch for the Date.
		this.timestamp = new Date(notification.getSize());
		// Hidden when the notification has no expiry time or is pinned.
		this.hidden = notification.getExpiryTime() == null || notification.isPinned();
		this.dismissed = notification.isRead();
		this.important = notification.isDismissed();
	}

	public Date getDate() {
		return timestamp;
	}

	public CharSequence getTitle() {
		return title;
	}

	public Long getId() {
		return id;
	}

	public Long getGroupId() {
		return groupId;
	}

	public String getMessage() {
		return message;
	}

	public Long getParentId() {
		return ownerId;
	}

	public boolean isDismissed() {
		return dismissed;
	}

	public boolean isImportant() {
		return important;
	}

	public boolean isHidden() {
		return hidden;
	}

	@Override
	public boolean equals(Object obj) {
		// equals and hashCode both dereference this item's id, so it must be non-null.
		return this == obj || obj instanceof NotificationItem && id.equals(((NotificationItem) obj).id);
	}

	@Override
	public int hashCode() {
		return id.hashCode();
	}

	public void setTitle(CharSequence title) {
		this.title = title;
	}
}
