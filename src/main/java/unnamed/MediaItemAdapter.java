/*
 * RecyclerView adapter that shows the items of a CoverData as checkable media item views with
 * stable ids. All views share one SharedState.Builder, which ensureSharedState creates lazily on
 * the first onCreateViewHolder and fills with click and long-click callbacks and a list of
 * decorations. On bind, each view's checked state comes from whether the selection filter accepts
 * the item's id. The callbacks redraw the whole list when the filter rejects the item, and
 * setDataSource replaces the data and refreshes everything.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.ui.mediaitem.MediaItemView;

import java.util.ArrayList;
import java.util.Collections;

public final class MediaItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	public CoverData dataSource;
	public SharedState.Builder sharedState;
	public SelectionFilter<Long> selection;
	public LayoutInflater inflater;

	public MediaItemAdapter(SelectionFilter<Long> filter) {
		// Stable ids are safe to use here because getItemId returns each media item's own id.
		setHasStableIds(true);
		this.selection = filter;
	}

	private void onEventAdded(SharedState.ActionEvent event) {
		// The add and remove callbacks both go through notifyIfSelected.
		notifyIfSelected(event.item);
	}

	private void onEventRemoved(SharedState.ActionEvent event) {
		notifyIfSelected(event.item);
	}

	public final void ensureSharedState(Context context) {
		// The builder is created only once per adapter, and later calls keep the first context's
		// builder.
		if (sharedState != null) {
			return;
		}

		sharedState = new SharedState.Builder(context);
		sharedState.setOnClickListener(this::onEventAdded);
		sharedState.setOnLongClickListener(this::onEventRemoved);

		ArrayList<SharedState> behaviors = new ArrayList<>();
		Collections.addAll(behaviors, new SharedState[] {
			new PlaybackBehavior(sharedState),
			new ImageFitRenderer(sharedState, false),
			new SelectedCheckDecoration(context, sharedState),
		});
		// NoOpItemDecoration is appended after the three behaviors, giving an array of four
		// entries in this order.
		behaviors.add(new NoOpItemDecoration());
		sharedState.setDecorations(behaviors.toArray(new SharedState[0]));
	}

	public final void notifyIfSelected(MediaItem5 item) {
		// Only rejected ids cause a full refresh; an accepted id triggers no redraw here.
		if (selection.rejects(item.getId())) {
			notifyDataSetChanged();
		}
	}

	public void setDataSource(CoverData dataSource) {
		this.dataSource = dataSource;
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		// A null dataSource or a null item list counts as empty.
		return dataSource == null || dataSource.items == null ? 0 : dataSource.items.size();
	}

	@Override
	public long getItemId(int position) {
		if (dataSource != null && dataSource.items != null) {
			MediaItem5 mediaItem = dataSource.items.get(position);
			return mediaItem.getId();
		} else {
			// Long.MIN_VALUE is returned when there is no data, a case in which getItemCount
			// reports zero.
			return Long.MIN_VALUE;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		var context = parent.getContext();
		// The inflater is cached from the first parent's context and reused for every later
		// holder.
		if (inflater == null) {
			inflater = LayoutInflater.from(context);
		}
		ensureSharedState(context);

		View root = inflater.inflate(R.layout.v_add_cover_item, parent, false);
		return new MediaItemHolder(root, sharedState);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		MediaItemHolder mediaHolder = (MediaItemHolder) holder;
		MediaItem5 item = dataSource != null ? dataSource.items.get(position) : null;
		// A null item returns early, leaving the holder's previous content and checked state in
		// place.
		if (item == null) {
			return;
		}

		mediaHolder.bindItem(item);
		mediaHolder.setSelectedState(selection.accepts(item.getId()));
	}

	public static final class MediaItemHolder extends RecyclerView.ViewHolder {
		public MediaItemView mediaItemView;

		public MediaItemHolder(View root, SharedState.Builder sharedState) {
			super(root);

			// The layout must contain a media_item view. Its shared state, foreground and
			// checkability are set once per holder, not on every bind.
			mediaItemView = (MediaItemView) AppViewUtils.findChildView(root, R.id.media_item);
			mediaItemView.setSharedState(sharedState);
			mediaItemView.setForeground(ContextColors.getDrawable(root.getContext(), R.drawable.media_item_foreground));
			mediaItemView.setCheckable(true);
		}

		public void bindItem(MediaItem5 item) {
			mediaItemView.setMediaItemInfo(item);
		}

		public void setSelectedState(boolean selected) {
			mediaItemView.setChecked(selected);
		}
	}
}
