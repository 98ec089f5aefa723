/*
 * In-app message for an invitation that fills its title and text from string resources using the
 * invite text and inviter name.
 */
package unnamed;

import android.app.Activity;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public class InviteInAppMessage extends NameFormatter {

  public final String inviterName;
  public final String inviteText;

  public InviteInAppMessage(String inviterName, String inviteText) {
    this.inviterName = inviterName;
    // Only inviteText goes through abbreviateName; inviterName is stored as given.
    this.inviteText = abbreviateName(inviteText);
  }

  @Override
  public void bindTitles(Activity activity, BackEvent event, TextView title, TextView text) {
    title.setStringHtml(R.string.midrive_notification_invitation_inapp_title, inviteText, inviterName);
    text.setStringHtml(R.string.midrive_notification_invitation_inapp_text, inviteText, inviterName);
  }

}
