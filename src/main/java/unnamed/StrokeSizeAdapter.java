/*
 * Each row is built in code as a 48dp square FrameLayout holding a centred white oval, and the
 * oval is sized at bind time from the attached list's width. The chosen index lives in
 * selectedSize. A tap reports the matching large size to the listener and then moves the
 * selection, which rebinds every row so the dimming follows. Both arrays are read by the same
 * position, so largeSizes needs at least as many entries as smallSizes.
 */
package unnamed;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The brush sizes of the drawing tool, each shown as a dot: a dot's diameter is its small size
 * times the list's width, and picking it reports the large size, the stroke width as a fraction
 * of the image's width.
 */
public class StrokeSizeAdapter extends RecyclerView.Adapter<StrokeSizeAdapter.SizeViewHolder> {
    public final float[] smallSizes;
    public final float[] largeSizes;
    public final OnSizeSelectedListener listener;
    /**
     * Starts at 0, so the first size shows as chosen until another is set.
     */
    public int selectedSize;
    /**
     * Held only between attach and detach, so binding can measure the list's width.
     */
    private RecyclerView recyclerView;

    public StrokeSizeAdapter(float[] smallSizes, float[] largeSizes, OnSizeSelectedListener listener) {
        this.smallSizes = smallSizes;
        this.largeSizes = largeSizes;
        this.listener = listener;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Cleared only when the same list detaches, so a detach from another list keeps the
        // current reference.
        if (this.recyclerView == recyclerView) {
            this.recyclerView = null;
        }
    }

    public int getSelectedSize() {
        return selectedSize;
    }

    public void setSelectedSize(int selectedSize) {
        this.selectedSize = selectedSize;
        notifyDataSetChanged();
    }

    @Override
    public SizeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 48dp in pixels: at density 2.0, each cell is 96 pixels square.
        int cell = Math.round(48 * parent.getResources().getDisplayMetrics().density);
        FrameLayout itemView = new FrameLayout(parent.getContext());
        itemView.setLayoutParams(new RecyclerView.LayoutParams(cell, cell));
        View dot = new View(parent.getContext());
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        circle.setColor(Color.WHITE);
        dot.setBackground(circle);
        // The dot starts at zero size; onBindViewHolder sets its real diameter.
        itemView.addView(dot, new FrameLayout.LayoutParams(0, 0, Gravity.CENTER));
        return new SizeViewHolder(itemView, dot);
    }

    @Override
    public void onBindViewHolder(SizeViewHolder holder, int position) {
        // A width of 0 means the list is not laid out yet, so the display width is used instead.
        int parentWidth = recyclerView != null && recyclerView.getWidth() > 0
                ? recyclerView.getWidth()
                : holder.itemView.getResources().getDisplayMetrics().widthPixels;
        // With a small size of 0.05 and a 1080-pixel list, the dot is 54 pixels wide; the minimum
        // of 1 keeps a tiny size visible.
        int diameter = Math.max(1, Math.round(smallSizes[position] * parentWidth));
        ViewGroup.LayoutParams params = holder.dot.getLayoutParams();
        params.width = diameter;
        params.height = diameter;
        holder.dot.setLayoutParams(params);
        // The chosen size is shown at full strength, the others dimmed.
        holder.dot.setAlpha(position == selectedSize ? 1f : 0.4f);
        // The position is read at click time rather than bind time, because items can move after
        // binding.
        holder.itemView.setOnClickListener(v -> onItemClicked(holder.getAdapterPosition()));
    }

    private void onItemClicked(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // The listener runs before the selection moves, so getSelectedSize still returns the old
        // index inside it.
        listener.onSizeSelected(largeSizes[position]);
        setSelectedSize(position);
    }

    @Override
    public int getItemCount() {
        return smallSizes.length;
    }

    public interface OnSizeSelectedListener {
        void onSizeSelected(float size);
    }

    public static class SizeViewHolder extends RecyclerView.ViewHolder {
        public final View dot;

        public SizeViewHolder(View itemView, View dot) {
            super(itemView);
            this.dot = dot;
        }
    }
}
