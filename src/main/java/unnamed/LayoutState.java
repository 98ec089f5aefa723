package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Temporary state kept while laying out items.
 */
public class LayoutState {

    public boolean recycle = true;

    public int available;

    /**
     * Current position on the adapter to get the next item.
     */
    public int currentPosition;

    /**
     * Step by which the adapter position advances after each item.
     */
    public int itemDirection;

    public int layoutDirection;

    public int startLine = 0;

    public int endLine = 0;

    public boolean stopEarly;

    public boolean infinite;

    /**
     * True only while currentPosition is a valid adapter index. Once next() steps past either end,
     * to -1 or to itemCount, this becomes false.
     */
    public boolean hasMore(RecyclerView.State state) {
        return currentPosition >= 0 && currentPosition < state.getItemCount();
    }

    /**
     * Gets the view for the next element that we should render.
     * Also updates current item index to the next item, based on {@link #itemDirection}
     *
     * @param recycler The recycler to use to fetch a view for the current index.
     * @return The view for the current index.
     */
    public View next(RecyclerView.Recycler recycler) {
        final View view = recycler.getViewForPosition(currentPosition);
        // The position advances after the fetch, so the returned view belongs to the position read
        // before the step. With itemDirection -1 the layout walks toward position 0.
        currentPosition += itemDirection;
        return view;
    }

    @Override
    public String toString() {
        return "LayoutState{" +
                "mAvailable=" + available +
                ", mCurrentPosition=" + currentPosition +
                ", mItemDirection=" + itemDirection +
                ", mLayoutDirection=" + layoutDirection +
                ", mStartLine=" + startLine +
                ", mEndLine=" + endLine +
                '}';
    }
}
