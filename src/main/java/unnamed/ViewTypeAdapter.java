/*
 * RecyclerView adapter that looks up a TypedItemViewBinder for each view type to create and bind
 * rows, so a type must be registered with setViewHolderFactory before rows of that type appear.
 * Both setItems overloads replace items and itemIds with new lists and refresh the whole list.
 * itemIds mirrors items position by position and serves getPositionForId. Stable ids are on, so
 * RecyclerView matches rows by the ids from getItemId.
 */
package unnamed;

import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public final class ViewTypeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final SparseArray<TypedItemViewBinder> holderFactories = new SparseArray<>();
    public List<TypedListItem> items = new ArrayList<>();
    public List<Long> itemIds = new ArrayList<>();
    public LayoutInflater inflater;

    public ViewTypeAdapter() {
        setHasStableIds(true);
    }

    public int getPositionForId(long id) {
        // Linear search over the boxed ids; an unknown id gives -1.
        return itemIds.indexOf(id);
    }

    public void setViewHolderFactory(int viewType, TypedItemViewBinder factory) {
        holderFactories.put(viewType, factory);
    }

    public void setItems(List<? extends MediaContainer> state, boolean hasHeader) {
        items = new ArrayList<>();
        itemIds = new ArrayList<>();
        if (hasHeader) {
            items.add(new HeaderItem());
            // Fixed id of the header row.
            itemIds.add(-2131362186L);
        }
        for (MediaContainer item : state) {
            items.add(new MediaItemWrapper(item));
            itemIds.add(item.getCloudId());
        }
        // Refreshes every row with no diffing, after both lists have been rebuilt.
        notifyDataSetChanged();
    }

    /**
     * Shows the given rows as they are, each under its own id and type.
     */
    public void setItems(List<? extends TypedListItem> rows) {
        items = new ArrayList<>(rows);
        itemIds = new ArrayList<>();
        for (TypedListItem row : rows) {
            itemIds.add(row.getId());
        }
        // Same full refresh as the other overload, with ids taken from the rows themselves.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TypedListItem data = items.get(position);
        TypedItemViewBinder holderBinder = holderFactories.get(holder.getItemViewType());
        holderBinder.bindViewHolder(holder, data);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The inflater is created from the first parent's context and reused for every later row.
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        TypedItemViewBinder holderBinder = holderFactories.get(viewType);
        return holderBinder.createViewHolder(inflater, parent);
    }
}
