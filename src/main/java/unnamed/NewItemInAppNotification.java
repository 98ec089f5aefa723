/*
 * Fills an in-app notification's title and info lines from HTML string resources, each formatted
 * with the abbreviated email first and the user name second.
 */
package unnamed;

import android.app.Activity;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public class NewItemInAppNotification extends NameFormatter {
    public final String userName;
    public final String escapedUserName;

    public NewItemInAppNotification(String userName, String userEmail) {
        this.userName = userName;
        // Built from the email argument through abbreviateName, not from the user name.
        this.escapedUserName = abbreviateName(userEmail);
    }

    @Override
    public void bindTitles(Activity lifecycle, BackEvent item, TextView titleTextView, TextView infoTextView) {
        titleTextView.setStringHtml(R.string.midrive_notification_new_item_inapp_title,
                escapedUserName,
                userName);
        infoTextView.setStringHtml(R.string.midrive_notification_new_item_inapp_text,
                escapedUserName,
                userName);
    }
}
