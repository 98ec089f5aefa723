package unnamed;

import android.view.View;

/**
 * This interface specifies selectable components that track selected child items.
 */
public interface VideoRenderView {

    /**
     * Returns number of items that are currently selected.
     *
     * @return the selected items count
     */
    int getSelectedCount();

    /**
     * Tries to select item identified by the specified selection control.
     *
     * @param ctrl the selection control to select.
     * @return true if the item was selected.
     */
    boolean trySelect(VideoPlayer player);

    /**
     * Callbacks for item views of a VideoRenderView. Touch passes coordinates and move passes offsets,
     * so the two int pairs must not be treated alike. onSelectionChanged receives the component
     * itself, so one listener can serve several components.
     */
    interface Listener {

        /**
         * Called with an item view and a pair of coordinates.
         *
         * @param itemView the item view
         * @param x the X-coordinate
         * @param y the Y-coordinate
         */
        void onItemTouch(View itemView, int x, int y);

        /**
         * Called with an item view.
         *
         * @param itemView the item view
         */
        void onItemClick(View itemView);

        /**
         * Called with an item view and a pair of offsets.
         *
         * @param itemView the item view
         * @param offsetX the X-offset
         * @param offsetY the Y-offset
         */
        void onItemMove(View itemView, int offsetX, int offsetY);

        /**
         * Called when the selection state was changed.
         *
         * @param selectable the selectable component
         */
        void onSelectionChanged(VideoRenderView selectable);
    }
}
