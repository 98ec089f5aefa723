package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.brirotix.ui.listview.ListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Drags one drive item: its copy follows the pointer inside container while the grid's item stays
 * hidden, and a drop on the list moves the item to the place in its page's order that the grid
 * cell under the pointer shows, in the page that holds that point, through the drive's layout
 * update. A cancelled drag changes nothing.
 */
public final class ItemDragHelper implements com.brirotix.midrive.items.DragController.DragListener {

    public final BaseDriveItemsFragment host;
    public final ViewGroup container;
    public final View dragView;
    public final MediaItem5 item;
    public final ListView listView;
    public final DriveGridModel model;
    public float lastX;
    public float lastY;

    public ItemDragHelper(BaseDriveItemsFragment host, ViewGroup container, View dragView, MediaItem5 item,
                          boolean addToSelection, int downX, int downY) {
        this.host = host;
        this.container = container;
        this.dragView = dragView;
        this.item = item;
        this.listView = host.getListView();
        this.model = host.getViewModel();
        this.lastX = downX;
        this.lastY = downY;

        // In selection or text card mode the dragged item joins the selection.
        if (addToSelection) host.setItemSelected(item.getId(), item, true);
        host.moveItem(Long.MIN_VALUE, item.getId());
        if (dragView.getParent() == null) container.addView(dragView);
    }

    /**
     * The drop point in list content coordinates, x in the high 32 bits.
     */
    private long getListPoint(float x, float y) {
        long listPos = DragViewHelper.getPackedLocation(listView);
        int listX = (int) x - DragViewHelper.unpackX(listPos);
        int listY = (int) y - DragViewHelper.unpackY(listPos) + listView.getScrollPosition();
        return (long) listX << 32 | (listY & 0xffffffffL);
    }

    @Override
    public void onDragMove(float x, float y) {
        lastX = x;
        lastY = y;
        dragView.setX(x - dragView.getPivotX());
        dragView.setY(y - dragView.getPivotY());

        long point = getListPoint(x, y);
        int destY = DragViewHelper.unpackY(point);
        host.updateLayout(true, model.findSectionIdAt(destY), item.getDriveWidth(),
                DragViewHelper.unpackX(point), destY, true, null);
    }

    @Override
    public void onDrop() {
        long point = getListPoint(lastX, lastY);
        int destY = DragViewHelper.unpackY(point);
        long pageId = model.findSectionIdAt(destY);
        SectionList data = host.getData();
        CollapsibleItemGroup page = data != null && pageId != Long.MIN_VALUE ? data.sections.get(pageId) : null;
        if (page == null) return;

        int columns = model.getColumnCount();
        int cell = Math.max(1, model.getColumnWidth());
        int column = Math.max(0, Math.min(columns - 1, (DragViewHelper.unpackX(point) - model.getGap()) / cell));
        int row = Math.max(0, (destY - model.getSectionTop(page)) / cell);

        // The grid lays a page's items out by their order, so the cell names a place in that order:
        // the item takes it and the page's other items keep their order around it.
        List<MediaItem5> order = new ArrayList<>(page.items);
        order.removeIf(other -> other.getId() == item.getId());
        order.add(Math.min(order.size(), row * columns + column), item);

        ItemSelectionBundle layout = new ItemSelectionBundle().setMiDriveId(host.getDriveId());
        for (int position = 0; position < order.size(); position++) {
            MediaItem5 placed = order.get(position);
            // Items already at their place are skipped.
            if (placed.getDrivePageId() == pageId && placed.getDrivePosition() == position) continue;
            layout.addItem(placed.getId(), pageId, placed.getDriveColumn(), position, placed.getDriveWidth());
        }
        if (layout.getItemIds().length > 0) layout.subscribeAsync(host.getContext());
    }

    @Override
    public void onDragStop() {
    }

    @Override
    public void onDragEnd() {
        container.removeView(dragView);
        host.moveItem(item.getId(), Long.MIN_VALUE);
        host.updateLayout(false, Long.MIN_VALUE, 0, 0, 0, false, null);
    }
}
