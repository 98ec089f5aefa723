package unnamed;

import android.app.Activity;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

/**
 * In-app notification that a member joined a drive.
 */
public class ItemNotification extends NameFormatter {

    public final String memberName;
    public final String driveName;

    public ItemNotification(String memberName, String driveName) {
        this.memberName = memberName;
        // The drive name is abbreviated once, here; the member name is stored as given.
        this.driveName = abbreviateName(driveName);
    }

    @Override
    public void bindTitles(Activity activity, BackEvent event, TextView title, TextView text) {
        // Both strings receive the member name first and the drive name second.
        title.setStringHtml(R.string.midrive_notification_member_joined_system_title, memberName, driveName);
        text.setStringHtml(R.string.midrive_notification_member_joined_system_text, memberName, driveName);
    }
}
