/*
 * Holds a refer-a-friend row's invite button and sends its clicks to the listener given at
 * construction.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.accountsettings.referfriend.ReferFriendInviteButton;

public final class ReferFriendViewHolder extends RecyclerView.ViewHolder {

    public ReferFriendInviteButton inviteButton;

    public ReferFriendViewHolder(View itemView, View.OnClickListener inviteClickListener) {
        super(itemView);

        // Must run before the listener is attached, since inviteButton is null until then.
        bindViews(itemView);

        inviteButton.setOnClickListener(inviteClickListener);
    }

    public final void bindViews(View itemView) {
        inviteButton = AppViewUtils.findChildView(itemView, R.id.refer_friend_placeholder_invite_btn);
    }

    public void setInviteEnabled(boolean enabled) {
        // The flag is inverted: disabling invites puts the button into its inviting state.
        inviteButton.setInviting(!enabled);
    }
}
