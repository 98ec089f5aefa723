package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates the view holders of one view type of a sectioned list and binds its rows to them.
 */
public interface TypedItemViewBinder<VH extends RecyclerView.ViewHolder, D extends TypedListItem> {

    VH createViewHolder(LayoutInflater inflater, ViewGroup parent);

    void bindViewHolder(VH viewHolder, D data);
}
