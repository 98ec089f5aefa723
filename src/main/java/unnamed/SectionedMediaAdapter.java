/*
 * Serves a RecyclerView with a fixed CollectionsCreateViewType row first, then one row per
 * MediaContainer passed to setItems. Rows and their stable ids are kept in two parallel lists,
 * rebuilt together. Creating and binding views is handed to the TypedItemViewBinder registered for
 * each view type, so every type the rows report must be registered before the list is shown.
 */
package unnamed;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class SectionedMediaAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public SectionedMediaAdapter() {
		// With stable ids on, getItemId must return the same id for the same row across setItems
		// calls; itemIds supplies these ids.
		setHasStableIds(true);
	}

	public final SparseArray<TypedItemViewBinder> viewTypes = new SparseArray<>();
	public ArrayList<TypedListItem> rows = new ArrayList<>();
	/**
	 * Kept parallel to rows: index i of both lists always describes the same row.
	 */
	public ArrayList<Long> itemIds = new ArrayList<>();
	public LayoutInflater inflater;

	public int indexOfItemId(long itemId) {
		// Linear search that compares boxed Long values with equals, so it matches by value and
		// returns -1 when the id is absent.
		return itemIds.indexOf(itemId);
	}

	public void registerViewType(int type, TypedItemViewBinder viewBinder) {
		viewTypes.put(type, viewBinder);
	}

	public void setItems(ArrayList<? extends MediaContainer> all) {
		// Fresh lists replace the old ones rather than clearing them, so a list obtained earlier
		// is not changed underneath its holder.
		List<TypedListItem> finalRows = this.rows = new ArrayList<>();
		this.itemIds = new ArrayList<>();
		finalRows.add(new CollectionsCreateViewType());
		// The leading create row uses a fixed id, so its stable id is the same after every
		// setItems call.
		this.itemIds.add(-2131362185L);
		for (MediaContainer mediaItem : all) {
			finalRows.add(new MediaItemWrapper(mediaItem));
			this.itemIds.add(mediaItem.getId());
		}
		// A full refresh: every row is rebound, with no per-item change animations.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return rows != null ? rows.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		return itemIds.get(position);
	}

	@Override
	public int getItemViewType(int position) {
		return rows.get(position).getType();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		TypedListItem item = rows.get(position);
        // The binder is found by the holder's view type, which is the one getItemViewType reported
        // for this row.
        TypedItemViewBinder viewBinder = viewTypes.get(holder.getItemViewType());
		viewBinder.bindViewHolder(holder, item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Created on first use from the first parent's context and reused for every later holder.
		if (inflater == null) {
			inflater = LayoutInflater.from(parent.getContext());
		}
		TypedItemViewBinder viewBinder = viewTypes.get(viewType);
		// A viewType with no registered binder leaves viewBinder null, and this call then throws
		// NullPointerException.
		return viewBinder.createViewHolder(inflater, parent);
	}
}
