/*
 * RecyclerView adapter that shows a fixed array of crop choices, each as an aspect-ratio rectangle
 * icon with a text label. Binding reads each item's selected flag to mark the icon and label
 * activated, and takes the rectangle shape from the preset at the same position. Clicks go to the
 * item's own listener along with the row view.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.imageediting.tools.crop.ui.CropRectangleItem;
import com.brirotix.ui.components.TextView;

public class CropAspectAdapter extends RecyclerView.Adapter<CropAspectAdapter.CropItemHolder> {

    public final CropItem[] cropItems;
    /**
     * Ratio shown by the item at position 1 in place of its preset; null keeps the preset.
     */
    public AspectRatio selectedRatio;

    public CropAspectAdapter(CropItem[] items) {
        cropItems = items;
    }

    @Override
    public void onBindViewHolder(CropItemHolder holder, int position) {
        CropItem item = cropItems[position];
        boolean isSelected = item.selected.get();

        holder.icon.setRotationEnabled(true);
        // Position 1 shows the selected ratio when one is set
        if (position == 1 && selectedRatio != null) {
            holder.icon.setAspectRatio(selectedRatio);
        } else {
            // Item positions index AspectRatioPreset.values() directly, so the array must not hold
            // more items than there are presets, or this throws ArrayIndexOutOfBoundsException.
            holder.icon.setAspectRatio(AspectRatioPreset.values()[position].getAspectRatio());
        }
        // Rotation is switched on above and off again here for positions 0 to 2, so only items
        // from position 3 on allow rotation; both calls are needed because holders are reused
        // across positions.
        if (position <= 2) holder.icon.setRotationEnabled(false);
        holder.icon.setActivated(isSelected);
        holder.label.setText(item.title);
        holder.label.setActivated(isSelected);
        holder.itemView.setOnClickListener(v -> item.clickListener.onItemClick(
                holder.itemView,
                item
        ));
    }

    @Override
    public CropItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.image_editing_crop_item,
                parent, false
        );
        return new CropItemHolder(view);
    }

    /**
     * Only stores the ratio; position 1 picks it up the next time it is bound.
     */
    public void setSelectedRatio(AspectRatio ratio) {
        this.selectedRatio = ratio;
    }

    @Override
    public int getItemCount() {
        return cropItems.length;
    }

    public static class CropItemHolder extends RecyclerView.ViewHolder {

        public final View itemView;
        public final TextView label;
        public final CropRectangleItem icon;

        /**
         * Looks up the label and icon children once per holder, so binding never searches the view
         * tree again.
         */
        public CropItemHolder(View root) {
            super(root);
            itemView = root;

            label = (TextView) AppViewUtils.findChildView(root, R.id.image_editing_crop_item_text);
            icon = (CropRectangleItem) AppViewUtils.findChildView(root, R.id.image_editing_crop_item_icon);
        }
    }
}
