/*
 * Shows color swatches in a RecyclerView and tracks one selected position. Each bound row tints
 * its swatch with its color and shows the indicator only on the selected position. A tap reports
 * the color to the optional listener first, then stores the new position and rebinds every row.
 * Integer.MIN_VALUE in selectedIndex means nothing is selected, and binding and getSelectedColor
 * both test for it.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ColorViewHolder> {
    public int selectedIndex = Integer.MIN_VALUE;
    public final int[] colors;
    public OnColorSelectedListener listener;

    public ColorAdapter(int[] colors, OnColorSelectedListener listener) {
        this.listener = listener;
        this.colors = colors;
    }

    /**
     * Returns null when nothing is selected and also when the stored index is at or past the end,
     * e.g. index 5 with 3 colors.
     */
    public Integer getSelectedColor() {
        if (selectedIndex != Integer.MIN_VALUE && selectedIndex < colors.length) {
            return colors[selectedIndex];
        }
        return null;
    }

    public int getSelectedIndex() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(ColorViewHolder vh, int position) {
        int color = colors[position];
        vh.colorSwatch.setColorFilter(color);
        if (selectedIndex != Integer.MIN_VALUE && selectedIndex == position) {
            vh.selectIndicator.setVisibility(View.VISIBLE);
        } else {
            vh.selectIndicator.setVisibility(View.GONE);
        }
        // The lambda captures this row's color and position at bind time; the full rebind after
        // each selection change refreshes them.
        vh.rootView.setOnClickListener((View view) -> onItemClicked(color, position, view));
    }

    @Override
    public ColorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_editing_color_item, parent, false);
        return new ColorViewHolder(rootView);
    }

    @Override
    public int getItemCount() {
        return colors.length;
    }

    /**
     * Scans the whole array, so with duplicate colors the last matching index wins; if nothing
     * matches, the previous selection is kept but every row is still rebound.
     */
    public void selectColorValue(int color) {
        for (int i = 0; i < colors.length; i++) {
            if (colors[i] == color) {
                selectedIndex = i;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * The listener runs before the selection moves, so during the callback getSelectedIndex still
     * returns the old index.
     */
    private void onItemClicked(int color, int position, View view) {
        if (listener != null) {
            listener.onColorSelected(color);
        }
        setSelectedIndex(position);
    }

    /**
     * notifyDataSetChanged rebinds every row, which hides the old indicator and shows the new one.
     */
    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
        notifyDataSetChanged();
    }

    public interface OnColorSelectedListener {
        void onColorSelected(int color);
    }

    public static class ColorViewHolder extends RecyclerView.ViewHolder {
        public final View rootView;
        public final ImageView colorSwatch;
        public final ImageView selectIndicator;

        public ColorViewHolder(View itemView) {
            super(itemView);
            rootView = itemView;
            selectIndicator = AppViewUtils.findChildView(itemView, R.id.select_indicator);
            colorSwatch = AppViewUtils.findChildView(itemView, R.id.image_editing_image_color);
        }
    }
}
