/*
 * Drives one drag of a drive item. A floating copy of the item follows the pointer, the list
 * auto-scrolls near its edges, and the host fragment is told which item, if any, lies under the
 * pointer. The constructor hides the placeholder, adds the drag view, places it and starts a lift
 * animation. onDragMove runs on each pointer move and again on every list scroll through the
 * scroll listener. onDrop either routes an action for the selected item or animates the view back
 * and routes a drop action; reset ends the session by disposing the scroller and listener and
 * clearing the host's drag layout.
 */
package unnamed;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewPropertyAnimator;

import com.brirotix.midrive.items.DragController;
import com.brirotix.ui.listview.ListView;

public class DragViewHelper implements DragController.DragListener {
    public final BaseDriveItemsFragment host;
    public final ViewGroup container;
    public final View dragView;
    public final View placeholderView;
    public final int position;
    public final View hoverTarget;
    public final ListView listView;
    public final DriveItemsAdapter selectionModel;
    public final DriveGridModel dragState;
    public final EdgeScroller autoScroller;
    /**
     * Scroll listener registration; disposing it in reset stops refreshPosition calls once the
     * drag ends.
     */
    public final Disposable dropSubscription;


    /**
     * Last pointer position, kept so a list scroll can recompute the drop target without a new
     * pointer event.
     */
    public float lastX;
    public float lastY;


    public DragViewHelper(
            BaseDriveItemsFragment host, ViewGroup container,
            View dragView, int position, View hoverTarget, View placeholderView,
            float lastX, float lastY) {
        this.host = host;
        this.container = container;
        this.dragView = dragView;
        this.position = position;
        this.hoverTarget = hoverTarget;
        this.placeholderView = placeholderView;

        this.listView = host.getListView();
        this.selectionModel = host.getDragHelper();
        this.dragState = host.getViewModel();

        this.lastX = lastX;
        this.lastY = lastY;

        autoScroller = new EdgeScroller(host.getContext(), this::handleAutoScroll);
        dropSubscription = listView.addScrollPositionListener(this::refreshPosition);

        if (placeholderView != null) {
            placeholderView.setVisibility(View.INVISIBLE);
        }
        container.addView(dragView);
        // Positions the drag view and computes the first drop target before the lift animation
        // starts.
        onDragMove(lastX, lastY);


        ViewPropertyAnimator animation = dragView.animate()
                .scaleX(0.5f)
                .scaleY(0.5f)
                .alpha(0.9f)
                .rotation(-10);
        if (Build.VERSION.SDK_INT >= 21) {
            animation.translationZ(Utilities.dpToPx(dragView.getContext(), 4));
        }

        animation.setDuration(350)
                .start();

    }

    private void restoreViews() {
        container.removeView(dragView);
        if (placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    private void handleAutoScroll(Integer val) {
        listView.scrollRelative(val, false, true);
    }

    private void refreshPosition(Integer val) {
        // Content moved under a still pointer, so the target is recomputed from the stored
        // position.
        onDragMove(lastX, lastY);
    }

    @Override
    public void onDragStop() {
    }

    @Override
    public void onDragMove(float x, float y) {
        this.lastX = x;
        this.lastY = y;

        // x and y are compared against packed locations, so they must be in the same space as
        // getPackedLocation's offsets.
        long listViewPos = getPackedLocation(listView);
        int listViewX = unpackX(listViewPos);
        int listViewY = unpackY(listViewPos);
        boolean hoverTargetHover = false;

        if (hoverTarget != null) {
            long hoverTargetPos = getPackedLocation(hoverTarget);

            int hoverX = unpackX(hoverTargetPos);
            int hoverY = unpackY(hoverTargetPos);
            int hoverX2 = hoverX + hoverTarget.getWidth();
            int hoverY2 = hoverY + hoverTarget.getHeight();

            // Half-open box test: with hoverX 100 and width 50, x from 100 to 149 hits and x 150
            // misses.
            hoverTargetHover = (hoverX <= x && x < hoverX2) && (hoverY <= y && y < hoverY2);
            hoverTarget.setActivated(hoverTargetHover);
        }

        int destX = (int) x - listViewX;
        // Adding the list's scroll position turns the on-screen y into a y within the list's
        // content.
        int destY = (int) y + listView.getScrollPosition() - listViewY;


        MediaItem5 target = null;

        // No list item is looked up while the pointer is over the hover target. The sixth
        // updateLayout argument is true only when the pointer is over neither the hover target nor
        // an item.
        if (!hoverTargetHover) {
            target = findItemAt(x - listViewX, y - listViewY);
        }

        host.updateLayout(
                true, Long.MIN_VALUE, position,
                destX, destY,
                !hoverTargetHover && target == null,
                target != null ? target.getId() : null
        );

        // Centres the view's pivot on the pointer.
        dragView.setX(x - dragView.getPivotX());
        dragView.setY(y - dragView.getPivotY());

        int autoscrollTop = listViewY + listView.getPaddingTop();
        int autoscrollBottom = listViewY + listView.getHeight() - listView.getPaddingBottom();

        int autoscrollLeft = listViewX + listView.getPaddingLeft();
        int autoscrollRight = listViewX + listView.getWidth() - listView.getPaddingRight();

        boolean inHorizontalBounds = (autoscrollLeft <= x && x < autoscrollRight);

        // Auto-scroll is enabled only while x is inside the list's padded width and the pointer is
        // not over the hover target; y is measured against the padded top and bottom.
        autoScroller.updateVelocity(y, autoscrollTop, autoscrollBottom, inHorizontalBounds && !hoverTargetHover);
    }

    @Override
    public void onDragEnd() {
        reset(true);
    }

    @Override
    public void onDrop() {
        SectionList list = host.getData();
        // A single selected item still present in the host data takes priority: the drag ends at
        // once and an action carrying that item's ids, title and text is routed.
        Long id = selectionModel.getSingleSelectedId();
        MediaItem5 item = id != null ? list.mediaItems.get(id) : null;

        if (item != null) {
            reset(true);

            Action action = new Action(
                    4, new ActionBuilder()
                            .setDriveId(host.getDriveId())
                            .setDriveItemIds(item.getId())
                            .setTitle(item.getTitle())
                            .setText(item.getText())
                            .getExtras()
            );

            FragmentRoute route = RouteFactory.create(action);
            host.removeHostItem(route);
            return;
        }

        float destX, destY;
        boolean onList;


        // onList is true when isDropOnList returns false. The view then returns to the
        // placeholder, or the drag simply resets if there is no placeholder.
        onList = !dragState.isDropOnList();

        if (onList) {
            if (placeholderView == null) {
                reset(true);
                return;
            }

            long p = getPackedLocation(placeholderView);

            destX = unpackX(p);
            destY = unpackY(p);
        } else {
            long p = getPackedLocation(listView);

            // Target is the drag state's offset inside the list, shifted up by the scroll so it
            // matches the on-screen position.
            destX = unpackX(p) + dragState.getOffsetX();
            destY = unpackY(p) + dragState.getOffsetY() - listView.getScrollPosition();


            AddTextCardAction action = new AddTextCardAction();
            action.setMiDriveId(host.getDriveId());
            dragState.fillAction(listView.getLayout(), list.sections.keySet(), position, action);

            FragmentRoute route = RouteFactory.create(new Action(3, action.getBundle()));
            host.removeHostItem(route);
        }

        // animateReturn runs before reset(false), so the drag view stays in the container during
        // the animation; restoreViews removes it when the animation ends.
        animateReturn(destX, destY, onList);
        reset(false);
    }

    public final void animateReturn(float x, float y, boolean onList) {
        dragView.animate().cancel();

        float scale;
        float targetWidth;

        if (onList) {
            scale = 1;
        } else {
            targetWidth = dragState.getTargetWidth(position);
            // Scales the view to the width the item will take at its new position.
            scale = (float) targetWidth / dragView.getWidth();
        }

        // Scaling happens around the pivot and moves the visible left edge by pivotX * (1 -
        // scale); this offset cancels that shift. Example: width 200, pivot 100 and target width
        // 100 give scale 0.5 and offset -50, so x is set to x - 50 and the visible edge lands on
        // x.
        float pivotOffsetX = dragView.getPivotX() * (scale - 1);
        float pivotOffsetY = dragView.getPivotY() * (scale - 1);


        ViewPropertyAnimator animation = dragView.animate()
                .x(x + pivotOffsetX)
                .y(y + pivotOffsetY)
                .scaleX(scale)
                .scaleY(scale)
                .alpha(1)
                .rotation(0);

        if (Build.VERSION.SDK_INT >= 21) {
            animation.translationZ(0);
        }

        animation.withEndAction(this::restoreViews);
        animation.setDuration(350)
                .start();
    }

    /**
     * With resetPlaceholder false, the drag view and the hidden placeholder stay in place for an
     * end animation to restore.
     */
    public final void reset(boolean resetPlaceholder) {
        autoScroller.dispose();
        dropSubscription.dispose();

        host.updateLayout(
                false, Long.MIN_VALUE, 0,
                0, 0,
                false, null
        );

        // The parent check skips removal once the view is no longer attached.
        if (resetPlaceholder && dragView.getParent() != null) {
            container.removeView(dragView);
        }

        if (resetPlaceholder && placeholderView != null) {
            placeholderView.setVisibility(View.VISIBLE);
        }
    }

    public final MediaItem5 findItemAt(float x, float y) {
        int count = listView.getChildCount();

        for (int i = 0; i < count; i++) {
            ListItemRecord params = listView.getItemParams(i);
            Object item = params.getItemData();

            // Only selected rows that hold a MediaItem5 can be drop targets.
            if (!params.isSelectedRow() || !(item instanceof MediaItem5)) {
                continue;
            }

            View view = listView.getChildAt(i);
            // Ten percent of the height is cut from both top and bottom: for a 100 px view at y 0,
            // y must lie between 10 and 90.
            float topLeniency = view.getHeight() * 0.1f;

            float itemX = view.getX();
            float itemY = view.getY();
            float itemRight = itemX + view.getWidth();
            float itemBottom = itemY + view.getHeight();

            if ((itemX <= x && x < itemRight) &&
                    (itemY + topLeniency <= y && y <= itemBottom - topLeniency)) {
                return (MediaItem5) item;
            }
        }

        return null;
    }

    public static int unpackX(long pos) {
        // The unsigned shift brings the high 32 bits back down as x.
        return (int) (pos >>> 32);
    }

    public static int unpackY(long pos) {
        // Truncating to int keeps the low 32 bits, so a negative y comes back intact.
        return (int) pos;
    }

    // Packs the offset relative to the enclosing DragController: x in the high 32 bits, y in the low 32 bits.
    public static long getPackedLocation(View view) {
        int x = view.getLeft();
        int y = view.getTop();

        ViewParent parent = view.getParent();

        while (parent instanceof View && !(parent instanceof DragController)) {
            x += ((View) parent).getLeft();
            y += ((View) parent).getTop();
            parent = parent.getParent();
        }

        // Masking y stops sign extension from overwriting x. For example, x 10 and y -5 pack as 10
        // in the high word and 0xFFFFFFFB in the low word, and unpackY then returns -5.
        return (long) x << 32 | (y & 0xffffffffL);
    }
}
