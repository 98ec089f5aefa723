/*
 * List row holder for the refer-a-friend summary. The constructor looks up its child views, colors
 * the usage bar and wires the invite button. bind then fills the views from a StorageQuota, or
 * hides the whole summary when no referred friends exist. setInviteEnabled switches the button's
 * inviting state.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.accountsettings.referfriend.ReferFriendInviteButton;
import com.brirotix.ui.components.TextView;
import com.brirotix.util.view.UsageBar;

public final class ReferFriendSummaryViewHolder extends RecyclerView.ViewHolder {

    public View summaryRoot;
    public TextView inviteInfo;
    public UsageBar usageBar;
    public ReferFriendInviteButton inviteButton;
    public TextView inviteCount;

    public ReferFriendSummaryViewHolder(View itemView, View.OnClickListener inviteClickListener) {
        super(itemView);
        // Views must be bound before the usage bar and button are touched below; until then those
        // fields are null.
        bindViews(itemView);
        usageBar.setEmptyColor(ContextColors.getColor(itemView.getContext(), R.color.black_10));
        usageBar.setColors(ContextColors.getColor(itemView.getContext(), R.color.green));
        inviteButton.setOnClickListener(inviteClickListener);
    }

    public final void bindViews(View itemView) {
        summaryRoot = AppViewUtils.findChildView(itemView, R.id.refer_friend_summary_root);
        inviteInfo = (TextView) AppViewUtils.findChildView(itemView, R.id.refer_friend_invite_info);
        usageBar = (UsageBar) AppViewUtils.findChildView(itemView, R.id.refer_friend_invite_info_progress);
        inviteButton = (ReferFriendInviteButton) AppViewUtils.findChildView(itemView, R.id.refer_friend_invite_part_invite_btn);
        inviteCount = (TextView) AppViewUtils.findChildView(itemView, R.id.refer_friend_invite_count_view);
    }

    public void bind(StorageQuota storageQuota) {
        // A null quota, a null list and an empty list all mean there is nothing to show.
        boolean invisible = storageQuota == null || storageQuota.referFriends == null || storageQuota.referFriends.size() == 0;
        this.summaryRoot.setVisibility(invisible ? View.GONE : View.VISIBLE);
        if (invisible) {
            return;
        }
        // Used and total storage fill the format arguments in that order.
        inviteInfo.setString(R.string.refer_friend_invite_info,
            storageQuota.usedStorage,
            storageQuota.totalStorage);
        // The total is set before the data, so the bar measures used storage against the current
        // quota.
        usageBar.setTotal(storageQuota.totalStorage);
        usageBar.setData(storageQuota.usedStorage);
        int count = storageQuota.referFriends.size();
        // count is passed twice: once to pick the plural form and once as the format argument,
        // e.g. 3 selects the plural form and prints 3.
        inviteCount.setPlural(R.plurals.refer_friend_invited_count, count, count);
    }

    public void setInviteEnabled(boolean enable) {
        // Inverted: enabling clears the inviting state, and disabling sets it.
        inviteButton.setInviting(!enable);
    }

}
