package unnamed;

import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.accountsettings.referfriend.ReferFriendBroadcastReceiver;

import java.util.List;

/**
 * The refer-a-friend screen: the cloud space earned by referring friends and the friends who
 * joined. Inviting fetches the user's referral code and offers the apps that can share it.
 */
public final class ReferFriendFragment extends AbstractPresenterActivity implements ReferFriendsView, ItemListView {

    public RecyclerView friendsList;
    public ReferFriendsAdapter adapter;
    public Reloadable referralCodePresenter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The presenter hands itself over through setPresenter.
        new ReferralCodePresenter(this, ApiProvider.getUserService().referrals());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        friendsList = new RecyclerView(inflater.getContext());
        friendsList.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        return friendsList;
    }

    @Override
    public void onStop() {
        super.onStop();
        referralCodePresenter.stop();
    }

    @Override
    public void notifyListenersShown() {
        super.notifyListenersShown();
        getRouter().setNavigationIcon(R.drawable.i_24_nav_back);
        getRouter().setTitle(R.string.refer_friend);
    }

    @Override
    public PageTarget getPageTarget() {
        return PageTarget.accountReferAFriend();
    }

    @Override
    public void onBindPresenter(StorageQuota quota) {
        if (adapter == null) {
            adapter = new ReferFriendsAdapter(this);
            friendsList.setAdapter(adapter);
        } else {
            adapter.setData(quota);
        }
    }

    @Override
    public StorageQuota getReferData() {
        return getPresenter();
    }

    @Override
    public void onReferRequested() {
        referralCodePresenter.refresh();
    }

    @Override
    public void setPresenter(Reloadable presenter) {
        referralCodePresenter = presenter;
    }

    /**
     * The invite is offered again once the code has come or failed. The adapter updates the
     * header row once it is laid out, on a later frame when a change of the list is pending.
     */
    @Override
    public void setSelectable(boolean loading) {
        if (adapter == null || adapter.hasNoData()) {
            return;
        }
        if (friendsList.findViewHolderForAdapterPosition(0) == null) {
            friendsList.post(() -> setSelectable(loading));
            return;
        }
        adapter.updateHeader(friendsList, !loading);
    }

    @Override
    public void onRetry() {
        ErrorDialogs.showNetworkErrorDialog();
    }

    /**
     * Shares the code through the app the user picks; each app gets its own invite text.
     */
    @Override
    public void showDetails(ReferralCode item) {
        if (!isActive()) {
            return;
        }
        List<LabeledIntent> invites = ReferFriendIntents.buildInviteIntents(requireContext(), item.code);
        if (invites.isEmpty()) {
            return;
        }
        // The app the user picks comes back to ReferFriendBroadcastReceiver, which tracks the share.
        PendingIntent chosen = PendingIntent.getBroadcast(requireContext(), 0,
                new Intent(requireContext(), ReferFriendBroadcastReceiver.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
        Intent chooser = Intent.createChooser(invites.remove(0), null, chosen.getIntentSender());
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, invites.toArray(new LabeledIntent[0]));
        startActivity(chooser);
    }
}
