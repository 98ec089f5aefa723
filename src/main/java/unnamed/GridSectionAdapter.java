/*
 * Lays media containers out in a grid with a fixed column count, and an optional header cell can
 * take the first slot. The size fields are set from outside and must be in place before onBind,
 * with columnCount above zero. Saving and restoring state go only to the header renderer.
 */
package unnamed;

import android.os.Bundle;

public class GridSectionAdapter extends ScrollPositionHelper<MediaListState> {
    public final PopupCollectionAdapter leftCellRenderer;
    public final PopupCollectionAdapter rightCellRenderer;
    public final AddCollectionRenderer headerRenderer;
    public int cellWidth;
    public int cellHeight;
    public int columnCount;
    public int padding;

    public GridSectionAdapter(PopupCollectionAdapter leftCellRenderer,
                              PopupCollectionAdapter rightCellRenderer,
                              AddCollectionRenderer headerRenderer) {
        this.leftCellRenderer = leftCellRenderer;
        this.rightCellRenderer = rightCellRenderer;
        this.headerRenderer = headerRenderer;
    }

    @Override
    public void onRestore(Bundle outState) {
        if (null != headerRenderer) {
            headerRenderer.restoreState(outState);
        }
    }

    @Override
    public Bundle onSave() {
        // Returns null when there is no header.
        if (null != headerRenderer) {
            return headerRenderer.saveState();
        }
        return null;
    }

    @Override
    public void onBind(LayoutCanvas canvas, MediaListState state) {
        int i = 0;
        int section = 0;
        int row;
        int col;
        int left;
        int top;

        if (null != headerRenderer) {
            // The header takes slot 0, so section shifts every item one slot along.
            section = 1;
            left = padding;
            top = padding;
            canvas.place(headerRenderer, null, left, top, left + cellWidth, top + cellHeight, 0);
        }

        if (null != state && null != state.orderedItems) {
            for (MediaContainer item : state.orderedItems) {
                // With 3 columns and a header, the item at i=2 sits in slot 3, which is row 1,
                // column 0.
                row = (section + i) / columnCount;
                col = (section + i) % columnCount;
                left = padding + col * cellWidth;
                top = padding + row * cellHeight;
                // Items of type 2 go to the left renderer, and all other types go to the right
                // one.
                final boolean isVideo = item.getType() == 2;

                canvas.place(isVideo ? leftCellRenderer : rightCellRenderer,
                        item, left, top, left + cellWidth, top + cellHeight, 0);

                ++i;
            }
        }
    }
}
