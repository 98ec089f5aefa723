package unnamed;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.notification.NotificationActivity;
import com.brirotix.notification.layout.NotificationLayout;
import com.brirotix.notification.layout.NotificationView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each entry of a notification layout in a NotificationView. A view's dismissal goes back to
 * the layout, which removes the entry.
 */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {

	public static final class Holder extends RecyclerView.ViewHolder {
		public final NotificationView view;

		public Holder(NotificationView view) {
			super(view);
			this.view = view;
		}
	}

	public final NotificationLayout layout;
	public final List<NotificationEntry> items = new ArrayList<>();
	public NotificationActivity activity;

	public NotificationAdapter(NotificationLayout layout) {
		this.layout = layout;
		// Entries keep their ids, so the animator moves and removes the right views.
		setHasStableIds(true);
	}

	public void setActivity(NotificationActivity activity) {
		this.activity = activity;
		notifyDataSetChanged();
	}

	/**
	 * The list is copied, so the layout may go on changing its own.
	 */
	public void setItems(List<NotificationEntry> entries) {
		items.clear();
		items.addAll(entries);
		notifyDataSetChanged();
	}

	@Override
	public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
		NotificationView view = new NotificationView(parent.getContext());
		view.setLayoutParams(new RecyclerView.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return new Holder(view);
	}

	@Override
	public void onBindViewHolder(Holder holder, int position) {
		// Without an activity there is nothing to act on a tap yet; the view is bound once it is
		// set.
		if (activity != null) {
			// A reused view lost its listener when it was detached (onDetachedFromWindow).
			holder.view.setDelegate(layout);
			holder.view.show(activity, items.get(position));
		}
	}

	@Override
	public long getItemId(int position) {
		return items.get(position).id;
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
}
