/*
 * Contract for item binders: createViewHolder inflates a holder under the parent, and
 * bindViewHolder fills it with one data item.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public interface ItemViewBinder<VH extends RecyclerView.ViewHolder, D extends PageSource> {

    VH createViewHolder(LayoutInflater inflater, ViewGroup parent);

    void bindViewHolder(VH viewHolder, D data);
}
