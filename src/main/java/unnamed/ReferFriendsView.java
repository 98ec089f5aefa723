package unnamed;

import android.content.Context;

/**
 * The screen that lists referred friends: it gives the referral data to show and is told when a
 * new referral is asked for.
 */
public interface ReferFriendsView {
    Context getContext();

    StorageQuota getReferData();

    void onReferRequested();
}
