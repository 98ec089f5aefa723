/*
 * Binds one row of the referred friends list, showing the friend's name in a label added to the
 * row.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the referred friends list: the friend's name.
 */
public final class FriendViewHolder extends RecyclerView.ViewHolder {

    public final TextView nameView;

    public FriendViewHolder(View itemView) {
        super(itemView);
        // The row view must be a ViewGroup, since the label is added to it through a cast.
        nameView = new TextView(itemView.getContext());
        ((ViewGroup) itemView).addView(nameView);
    }

    public void bind(ReferFriend friend) {
        String first = friend.firstName != null ? friend.firstName : "";
        String last = friend.lastName != null ? friend.lastName : "";
        // Null parts count as empty and trim drops the spare space, so "Ann" and null give "Ann".
        nameView.setText((first + " " + last).trim());
    }
}
