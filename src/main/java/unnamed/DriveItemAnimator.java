package unnamed;

import android.graphics.Rect;
import android.view.View;

/**
 * The drive grid's item animator. While a drag runs on the grid, and for the focused item, items
 * jump to their place instead of animating; otherwise each animation's delay goes through the
 * position adjuster before ItemAnimator runs it.
 */
public final class DriveItemAnimator extends ItemAnimator {

    public interface PositionAdjuster {
        int adjust(ListItemRecord holder, int targetPosition);
    }

    public final DriveGridModel model;
    public Predicate<ListItemRecord> focusPredicate = holder -> false;
    public PositionAdjuster positionAdjuster = (holder, targetPosition) -> targetPosition;

    public DriveItemAnimator(DriveGridModel model) {
        this.model = model;
    }

    public DriveItemAnimator setFocusPredicate(Predicate<ListItemRecord> predicate) {
        focusPredicate = predicate;
        return this;
    }

    public DriveItemAnimator setPositionAdjuster(PositionAdjuster adjuster) {
        positionAdjuster = adjuster;
        return this;
    }

    /**
     * The adjusted delay, or -1 when the view is not to be animated.
     */
    private int adjustedDelay(int delay, View view) {
        ListItemRecord holder = (ListItemRecord) view.getLayoutParams();
        if (model.isEnabled() || focusPredicate.test(holder)) return -1;
        return Math.max(0, positionAdjuster.adjust(holder, delay));
    }

    @Override
    public void animateAdd(int delay, View view, long drawingTime) {
        int adjusted = adjustedDelay(delay, view);
        if (adjusted >= 0) super.animateAdd(adjusted, view, drawingTime);
    }

    @Override
    public void animateRemove(int delay, View view, long drawingTime) {
        int adjusted = adjustedDelay(delay, view);
        if (adjusted >= 0) super.animateRemove(adjusted, view, drawingTime);
    }

    @Override
    public void animateMove(int delay, View view, long drawingTime, Rect oldBounds, Rect newBounds) {
        int adjusted = adjustedDelay(delay, view);
        if (adjusted >= 0) super.animateMove(adjusted, view, drawingTime, oldBounds, newBounds);
    }
}
