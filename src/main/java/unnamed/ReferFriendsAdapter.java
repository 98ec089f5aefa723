package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

/**
 * Shows referral data as a RecyclerView list: a summary header followed by one row per referred
 * friend. When the friend list is empty, a single placeholder row is shown instead. Missing data
 * gives no rows. The header and placeholder both forward clicks to host.onReferRequested.
 */
public final class ReferFriendsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public LayoutInflater inflater;
    public StorageQuota referData;
    public ReferFriendsView host;

    public ReferFriendsAdapter(ReferFriendsView referFriendsView) {
        host = referFriendsView;
        inflater = LayoutInflater.from(referFriendsView.getContext());
        referData = referFriendsView.getReferData();
    }

    /**
     * Instance initializers run before the constructor body, so this listener exists when holders
     * are created.
     */
    public View.OnClickListener clickListener = view -> onReferClick(view);
    private void onReferClick(View v) {
        host.onReferRequested();
    }

    public final boolean isSingleItem() {
        return getItemCount() == 1;
    }

    public final boolean hasNoData() {
        return referData == null || referData.referFriends == null;
    }

    @Override
    public int getItemCount() {
        // One extra item is added for the header. With 3 friends there are 4 items, and an empty
        // list gives 1 item, the placeholder.
        return hasNoData() ? 0 : referData.referFriends.size() + 1;
    }

    @Override
    public int getItemViewType(int pos) {
        if(isSingleItem()) {
            return 0;
        }
        // Position 0 is the summary (type 1) and every later position is a friend row (type 2).
        return pos == 0 ? 1 : 2;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;

        switch(viewType) {
            case 0:
                View placeholderView = inflater.inflate(R.layout.placeholder_refer_friend, parent, false);
                holder = new ReferFriendViewHolder(placeholderView, clickListener);
                break;
            case 1:
                View txtView = inflater.inflate(R.layout.refer_friend_summary_part, parent, false);
                holder = new ReferFriendSummaryViewHolder(txtView, clickListener);
                break;
            default:
                View view = inflater.inflate(R.layout.refer_friend_list_item, parent, false);
                holder = new FriendViewHolder(view);
                break;
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);

        switch(viewType) {
            case 0:
                // The placeholder needs no data binding.
                break;
            case 1:
                ReferFriendSummaryViewHolder txtHolder = (ReferFriendSummaryViewHolder) holder;
                txtHolder.bind(referData);
                break;
            default:
                // The header shift means positions 1 to 3 show friends 0 to 2.
                int index = position - 1;
                if(index < 0) index = 0;
                ReferFriend friend = referData.referFriends.get(index);
                FriendViewHolder friendHolder = (FriendViewHolder) holder;
                friendHolder.bind(friend);
                break;
        }
    }

    /**
     * Position 0 must be laid out, because the holder found there is cast and used without a null
     * check.
     */
    public void updateHeader(RecyclerView rv, boolean isAllowed) {
        if(hasNoData()) return;

        if(isSingleItem()) {
            ReferFriendViewHolder holder = (ReferFriendViewHolder) rv.findViewHolderForAdapterPosition(0);
            holder.setInviteEnabled(isAllowed);
        } else {
            ReferFriendSummaryViewHolder holder = (ReferFriendSummaryViewHolder) rv.findViewHolderForAdapterPosition(0);
            holder.setInviteEnabled(isAllowed);
        }
    }

    public void setData(StorageQuota data) {
        referData = data;
        notifyDataSetChanged();
    }
}
