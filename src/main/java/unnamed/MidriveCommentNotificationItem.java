/*
 * Notification row for a comment: stores the sender, the item and a shortened comment, and fills
 * the title and status views from HTML string resources.
 */
package unnamed;

import android.app.Activity;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public class MidriveCommentNotificationItem extends NameFormatter {

	public final String senderName;
	public final String itemName;
	public final String escapedComment;

	/** Creates a new instance. */
	public MidriveCommentNotificationItem(String senderName, String itemName, String rowComment) {
		this.senderName = senderName;
		this.itemName = itemName;
		// abbreviateName runs once here, so both bound strings share the same shortened comment.
		escapedComment = abbreviateName(rowComment);
	}

	@Override
	public void bindTitles(Activity context, BackEvent df, TextView title,
						   TextView status) {
		title.setStringHtml(R.string.midrive_notification_item_comment_inapp_title, senderName,
							escapedComment, itemName);
		status.setStringHtml(R.string.midrive_notification_item_comment_inapp_text, senderName,
							 escapedComment, itemName);
	}
}
