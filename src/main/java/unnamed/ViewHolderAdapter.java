package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Creates view holders and binds them to data objects of a compatible type.
 */
public interface ViewHolderAdapter<VH extends RecyclerView.ViewHolder, D extends TypedListItem> {

    /**
     * The holder made here is later filled with one data item of type D by bindViewHolder.
     */
    VH createViewHolder(LayoutInflater inflater, ViewGroup parent);
    void bindViewHolder(VH viewHolder, D data);
}
