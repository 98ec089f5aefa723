/*
 * In-app notification for a comment. It stores the owner name, the item name and the comment text,
 * which is abbreviated once in the constructor. bindTitles then formats both views from the same
 * three values.
 */
package unnamed;

import android.app.Activity;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public class MidriveCommentNotification extends NameFormatter {

    public final String formattedText;
    public final String ownerName;
    public final String itemName;

    public MidriveCommentNotification(String ownerName, String itemName, String text) {
        this.ownerName = ownerName;
        this.itemName = itemName;
        // Only the comment text is shortened; both names are kept as given.
        this.formattedText = abbreviateName(text);
    }

    @Override
    public void bindTitles(Activity activity, BackEvent backEvent, TextView inAppTitle, TextView inAppText) {
        // Both strings receive the arguments in the order owner, text, item, so their format
        // placeholders must follow that order.
        inAppTitle.setStringHtml(R.string.midrive_notification_midrive_comment_inapp_title, ownerName,
                formattedText, itemName);
        inAppText.setStringHtml(R.string.midrive_notification_midrive_comment_inapp_text, ownerName,
                formattedText, itemName);
    }
}
