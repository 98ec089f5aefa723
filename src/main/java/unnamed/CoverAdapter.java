/*
 * Shows a list of cover choices in a RecyclerView, one row with text and icon per item, and tracks
 * a single selected row. Clicks go through onItemClick, which moves the selection with
 * setSelectedPosition so only the old and new rows are refreshed. The listener is told only when
 * the selection actually changes. setItems replaces the whole list and rebinds every row.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

import java.util.ArrayList;
import java.util.List;

public class CoverAdapter extends RecyclerView.Adapter<CoverAdapter.CoverViewHolder> {

    public interface OnCoverSelectedListener {
        void onCoverSelected(ItemText cover);
    }

    public final List<ItemText> items = new ArrayList<>();
    public final OnCoverSelectedListener listener;
    /**
     * -1 means no row is selected.
     */
    public int selectedPosition = -1;

    public CoverAdapter(OnCoverSelectedListener listener) {
        this.listener = listener;
    }

    private void onItemClick(CoverViewHolder viewHolder, ItemText cover, View v) {
        // The position is read at click time rather than captured at bind time, so it stays right
        // after rows move.
        int pos = viewHolder.getAdapterPosition();
        if (selectedPosition != pos) {
            setSelectedPosition(pos);
            listener.onCoverSelected(cover);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull CoverViewHolder viewHolder, int position) {
        ItemText item = items.get(position);
        viewHolder.titleView.setText(item.getText());
        viewHolder.rootView.setOnClickListener(v -> onItemClick(viewHolder, item, v));
        // The icon resource id is taken from the item's getWidth value.
        viewHolder.iconView.setImageResource(item.getWidth());
        // Recycled views get their selected state reset here, so only the row at selectedPosition
        // shows as selected.
        viewHolder.rootView.setSelected(position == selectedPosition);
    }

    @NonNull
    @Override
    public CoverViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_editing_frames_menu_cover_item, parent, false);
        return new CoverViewHolder(view);
    }

    public void setItems(List<ItemText> items) {
        this.items.clear();
        this.items.addAll(items);
        // selectedPosition is kept across a new list, so it now points at whatever item sits at
        // that index.
        notifyDataSetChanged();
    }

    public final void setSelectedPosition(int position) {
        if (selectedPosition != position) {
            int oldPosition = selectedPosition;
            selectedPosition = position;
            notifyItemChanged(oldPosition);
            notifyItemChanged(selectedPosition);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public static class CoverViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final TextView titleView;
        public final ImageView iconView;

        public CoverViewHolder(@NonNull View itemView) {
            super(itemView);
            this.rootView = itemView;
            this.titleView = AppViewUtils.findChildView(itemView, R.id.image_editing_frames_menu_cover_text);
            this.iconView = AppViewUtils.findChildView(itemView, R.id.image_editing_frames_menu_cover_icon);
            // The icon is clipped to its view outline so it follows the shape of its background.
            iconView.setClipToOutline(true);
        }
    }
}
