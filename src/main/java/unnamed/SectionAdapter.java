/*
 * RecyclerView adapter for a list of PageSource items. It picks a view binder for each view type
 * from a registry. Every type the items report must be registered through registerViewFactory
 * before setItems, or creating and binding that type fails.
 */
package unnamed;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public final class SectionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

	public List<? extends PageSource> items;
	public final SparseArray<ItemViewBinder> viewFactories;

	public SectionAdapter() {
		viewFactories = new SparseArray<>();
		// Stable ids come from PageSource.getId, so ids should be unique within the list.
		setHasStableIds(true);
	}

	public void registerViewFactory(int type, ItemViewBinder adapter) {
		viewFactories.put(type, adapter);
	}

	public void setItems(List<? extends PageSource> items) {
		this.items = items;
		// Every change triggers a full refresh, with no per-item diff.
		notifyDataSetChanged();
	}

	@Override
	public int getItemCount() {
		return items != null ?  items.size() : 0;
	}

	@Override
	public long getItemId(int position) {
		PageSource item;
		item = items.get(position);
		return item.getId();
	}

	@Override
	public int getItemViewType(int position) {
		PageSource item;
		item = items.get(position);
		// The view type is the item's count(). Each distinct value needs a registered binder,
		// because SparseArray.get returns null for an unknown key.
		return item.count();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
	{
		ItemViewBinder factory;
		PageSource item;
		item = items.get(position);
		factory = viewFactories.get(holder.getItemViewType());
		factory.bindViewHolder(holder, item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater;
		ItemViewBinder factory;
		inflater = LayoutInflater.from(parent.getContext());
		factory = viewFactories.get(viewType);
		return factory.createViewHolder(inflater, parent);
	}
}
