package unnamed;

import android.view.View;

import com.brirotix.midrive.items.DragController;

/**
 * Prepared when a drive item is pressed; once the pointer passes the touch slop it starts that
 * item's drag from the point pressed within the item, as long as its page still holds it. In close
 * mode the selection is cleared first, so the drag carries the pressed item alone.
 */
public final class ItemPressHelper implements DragController.DragListener {

    public final BaseDriveItemsFragment host;
    public final View view;
    public final CollapsibleItemGroup ownerStack;
    public final MediaItem5 item;
    public final boolean closeMode;

    public ItemPressHelper(BaseDriveItemsFragment host, View view, CollapsibleItemGroup ownerStack, MediaItem5 item, boolean closeMode) {
        this.host = host;
        this.view = view;
        this.ownerStack = ownerStack;
        this.item = item;
        this.closeMode = closeMode;
    }

    @Override
    public void onDragMove(float x, float y) {
        if (!host.isActive() || !ownerStack.items.contains(item)) return;
        if (closeMode) host.clearSelection();

        long viewPos = DragViewHelper.getPackedLocation(view);
        host.startItemDrag(item, view.getWidth(), view.getHeight(),
                x - DragViewHelper.unpackX(viewPos), y - DragViewHelper.unpackY(viewPos));
    }

    @Override
    public void onDragStop() {
    }

    @Override
    public void onDragEnd() {
    }

    @Override
    public void onDrop() {
    }
}
