package unnamed;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Animates the notification list. A notification that changes is redrawn in place rather than
 * cross-faded, so its countdown and swipe state carry on.
 */
public class NotificationItemAnimator extends DefaultItemAnimator {

	@Override
	public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
		return true;
	}
}
