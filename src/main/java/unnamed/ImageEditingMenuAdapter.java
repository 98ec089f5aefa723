/*
 * RecyclerView adapter showing a fixed array of CropItem entries as icon-with-text rows.
 * onCreateViewHolder inflates the row layout and the holder looks up its text, icon and new-label
 * views once. onBindViewHolder reads each item's selected and isNew values at bind time and routes
 * clicks to the item's own listener. Changes to those values appear only when the affected row is
 * rebound.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public class ImageEditingMenuAdapter extends RecyclerView.Adapter<ImageEditingMenuAdapter.ItemViewHolder> {

    /**
     * Held as given; positions index it directly and its length is the item count.
     */
    public final CropItem[] items;

    public ImageEditingMenuAdapter(CropItem[] items) {
        this.items = items;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        CropItem item = items[position];
        // Read once and applied to both icon and text so they always share the same activated
        // state.
        boolean isActive = item.selected.get();

        holder.iconView.setImageDrawable(item.icon);
        holder.iconView.setActivated(isActive);

        holder.textView.setText(item.title);
        holder.textView.setActivated(isActive);

        // Replaced on every bind, so a recycled row never fires a click for its previous item.
        holder.itemView.setOnClickListener(v -> item.clickListener.onItemClick(holder.itemView, item));
        // GONE rather than INVISIBLE, so the label takes no space when the item is not new.
        holder.newLabelView.setVisibility(item.isNew.get() ? View.VISIBLE : View.GONE);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // attachToRoot is false because RecyclerView attaches the row itself; parent still
        // supplies layout params.
        View view = inflater.inflate(R.layout.image_editing_icon_with_text_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return items.length;
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        /**
         * Shadows the base class's itemView with the same view.
         */
        public final View itemView;

        public final TextView textView;
        public final ImageView iconView;
        public final View newLabelView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;
            this.textView = (TextView) AppViewUtils.findChildView(itemView, R.id.image_editing_menu_item_text);
            this.iconView = (ImageView) AppViewUtils.findChildView(itemView, R.id.image_editing_menu_item_icon);
            this.newLabelView = AppViewUtils.findChildView(itemView, R.id.image_editing_menu_item_label_new);
        }
    }
}
