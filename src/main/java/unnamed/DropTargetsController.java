package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.mediaviewer.dragndrop.DragAndDropTarget;
import com.brirotix.mediaviewer.dragndrop.DropActionFinishAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * The media viewer's drop targets while an item is dragged: the top and bottom bars slide in,
 * the target under the finger is revealed, and an item let go over a target hands its action to
 * the listener. The finish animation then covers the screen from the target, and the action runs
 * when it ends.
 */
public class DropTargetsController {

    /**
     * The viewer behind the drag. It also takes the int results of the dialogs its actions open.
     */
    public interface DragListener extends IntCallback {
        void onDropHover(boolean hovered);

        /**
         * @return false when the action can't be taken now; the drop is then cancelled
         */
        boolean trySetPendingAction(PendingAction pendingAction);

        void runPendingAction();
    }

    public final ViewGroup topToolbar;
    public final ViewGroup bottomToolbar;
    public final DisplayMetrics displayMetrics;
    public final DragListener listener;
    public final DropActionFinishAnimation finishAnimation;
    public final long animationDuration;
    public DragAndDropTarget hoveredTarget;

    public DropTargetsController(ViewGroup topToolbar, ViewGroup bottomToolbar, DisplayMetrics displayMetrics,
                           DragListener listener, DropActionFinishAnimation finishAnimation, Resources resources) {
        this.topToolbar = topToolbar;
        this.bottomToolbar = bottomToolbar;
        this.displayMetrics = displayMetrics;
        this.listener = listener;
        this.finishAnimation = finishAnimation;
        this.animationDuration = resources.getInteger(android.R.integer.config_shortAnimTime);
    }

    /**
     * Slides both bars in from the screen's edges and fades their visible targets in.
     */
    public void start() {
        finishAnimation.cancel();
        slide(topToolbar, -displayMetrics.heightPixels, true);
        slide(bottomToolbar, displayMetrics.heightPixels, true);
        for (DragAndDropTarget target : getTargets()) {
            target.reset();
            target.animateIn();
        }
    }

    /**
     * The finger is at x, y: the target under it is revealed and the listener told when the
     * finger comes onto a target or leaves one.
     */
    public void drop(int x, int y) {
        DragAndDropTarget target = findTarget(x, y);
        if (target == hoveredTarget) {
            return;
        }
        if (hoveredTarget != null) {
            hoveredTarget.setReveal(0f, true);
        }
        if (target != null) {
            target.setReveal(1f, true);
        }
        boolean hovered = target != null;
        boolean wasHovered = hoveredTarget != null;
        hoveredTarget = target;
        if (hovered != wasHovered) {
            listener.onDropHover(hovered);
        }
    }

    /**
     * The item is let go at x, y. Over a target whose action the listener takes, the target's
     * centre goes to pagerShiftOut, for the item to fly into, and the finish animation starts
     * there.
     *
     * @return whether the item was dropped on a target
     */
    public boolean move(Context context, int x, int y, PointF pagerShiftOut) {
        DragAndDropTarget target = findTarget(x, y);
        PendingAction action = target != null ? getAction(target.getId()) : null;
        if (action == null || !listener.trySetPendingAction(action)) {
            return false;
        }
        Rect bounds = getScreenBounds(target);
        pagerShiftOut.set(bounds.exactCenterX(), bounds.exactCenterY());
        List<Pair<PointF, ?>> items = new ArrayList<>();
        finishAnimation.start(bounds.centerX(), bounds.centerY(), items, null);
        return true;
    }

    /**
     * Ends the drag without a drop: the bars slide out, animated or at once.
     */
    public void reset(boolean animated) {
        if (hoveredTarget != null) {
            hoveredTarget.setReveal(0f, false);
            hoveredTarget = null;
            listener.onDropHover(false);
        }
        slide(topToolbar, -displayMetrics.heightPixels, false);
        slide(bottomToolbar, displayMetrics.heightPixels, false);
        if (!animated) {
            topToolbar.animate().cancel();
            bottomToolbar.animate().cancel();
            topToolbar.setVisibility(View.GONE);
            bottomToolbar.setVisibility(View.GONE);
        }
    }

    /**
     * Called when the finish animation has covered the screen: the bars go and the dropped
     * item's action runs.
     */
    public void finish() {
        finishAnimation.cancel();
        finishAnimation.invalidate();
        reset(false);
        listener.runPendingAction();
    }

    public final void slide(ViewGroup toolbar, float offset, boolean in) {
        toolbar.animate().cancel();
        if (in) {
            toolbar.setVisibility(View.VISIBLE);
            toolbar.setTranslationY(offset);
            toolbar.animate().translationY(0f).setDuration(animationDuration).start();
        } else {
            toolbar.animate().translationY(offset).setDuration(animationDuration)
                    .withEndAction(() -> toolbar.setVisibility(View.GONE)).start();
        }
    }

    /**
     * The shown targets of both bars.
     */
    public final List<DragAndDropTarget> getTargets() {
        List<DragAndDropTarget> targets = new ArrayList<>();
        for (ViewGroup toolbar : new ViewGroup[]{topToolbar, bottomToolbar}) {
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                View child = toolbar.getChildAt(i);
                if (child instanceof DragAndDropTarget && child.getVisibility() == View.VISIBLE) {
                    targets.add((DragAndDropTarget) child);
                }
            }
        }
        return targets;
    }

    /**
     * @return the shown target at the screen point, or null
     */
    public final DragAndDropTarget findTarget(int x, int y) {
        for (DragAndDropTarget target : getTargets()) {
            if (getScreenBounds(target).contains(x, y)) {
                return target;
            }
        }
        return null;
    }

    public static Rect getScreenBounds(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * @return the action of the drop target with this view id, or null for another view
     */
    public static PendingAction getAction(int targetId) {
        if (targetId == com.brirotix.R.id.add_to_collection_drop_action) {
            return PendingAction.addToCollection;
        } else if (targetId == com.brirotix.R.id.add_to_family_drive_drop_action) {
            return PendingAction.addToMiDrive;
        } else if (targetId == com.brirotix.R.id.repeat_drop_action) {
            return PendingAction.repeat;
        } else if (targetId == com.brirotix.R.id.keep_drop_action) {
            return PendingAction.keep;
        } else if (targetId == com.brirotix.R.id.share_drop_action) {
            return PendingAction.share;
        } else if (targetId == com.brirotix.R.id.remove_from_collection_drop_action) {
            return PendingAction.removeFromCollection;
        } else if (targetId == com.brirotix.R.id.remove_from_mi_drive_drop_action) {
            return PendingAction.removeFromMiDrive;
        } else if (targetId == com.brirotix.R.id.delete_drop_action) {
            return PendingAction.delete;
        } else if (targetId == com.brirotix.R.id.add_to_live_wallpaper_drop_action) {
            return PendingAction.addToLiveWallpapers;
        }
        return null;
    }
}
