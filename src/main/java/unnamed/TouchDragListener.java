/*
 * Drag-to-select over a touch target. startDrag records the mode and the raw start point, installs
 * this listener on the controller and calls the controller's onStop; onTouch then routes move and
 * up events while a drag is active. Each move selects the dataClass item under the point and feeds
 * the local position to EdgeScroller. The scroller's callback re-applies the scroll offset and
 * selects again at the last touch. Up selects at the final point, restores the controller, resets
 * the scroller and notifies the optional end listener.
 */
package unnamed;

import android.graphics.Point;
import android.graphics.PointF;
import android.view.MotionEvent;
import android.view.View;

public class TouchDragListener<D> implements View.OnTouchListener {
    public final TouchTargetController helper;
    public final Class<D> dataClass;
    public final SelectionTracker<D> listener;
    public final SelectionTracker.KeyProvider<D> mapper;

    public final EdgeScroller autoScroller;
    /**
     * True from startDrag until the up event; it gates both onTouch and onActionMove.
     */
    public boolean active;
    /**
     * Passed as the third argument of setSelected on every hit.
     */
    public boolean additive;
    /**
     * Raw point of the latest move. The scroll callback reuses it because it has no event of its
     * own.
     */
    public PointF lastTouch;
    public final OnEndListener endListener;

    public TouchDragListener(TouchTargetController helper, Class<D> dataClass, SelectionTracker<D> listener, SelectionTracker.KeyProvider<D> mapper) {
        this(helper, dataClass, listener, mapper, null);
    }

    public TouchDragListener(TouchTargetController helper, Class<D> dataClass, SelectionTracker<D> listener, SelectionTracker.KeyProvider<D> mapper, OnEndListener endListener) {
        this.dataClass = dataClass;
        this.listener = listener;
        this.mapper = mapper;
        this.helper = helper;
        this.endListener = endListener;

        // The scroller's callback runs selectAt, so items that move under a still finger during
        // scrolling are selected as well.
        this.autoScroller = new EdgeScroller(helper.getContext(), scroll -> TouchDragListener.this.selectAt(helper, scroll));
    }

    /**
     * lastTouch is non-null here: the scroller is only fed an active velocity from onActionMove,
     * which requires startDrag to have run first.
     */
    private void selectAt(TouchTargetController helper, Integer scroll) {
        helper.setScrollOffset(scroll);
        PointF touch = lastTouch;
        dispatchAt(touch.x, touch.y);
    }

    /**
     * The scroller reset and the end listener run even when no drag is active.
     */
    public void onActionUp(MotionEvent event) {
        if (active) {
            float x = event.getRawX();
            float y = event.getRawY();
            dispatchAt(x, y);

            // Restore the controller and detach this listener
            helper.onStart();
            helper.setTouchListener(null);
            helper.bindTouchListener(null);
            active = false;
        }

        autoScroller.updateVelocity(0.0f, 0.0f, 0.0f, false);
        if (endListener != null) {
            endListener.onCompleted();
        }
    }

    public void onActionMove(MotionEvent event) {
        if (!active) {
            return;
        }

        // Update velocity for the scroller
        Point point = helper.toLocalPoint(event.getX(), event.getY());
        // The axis follows helper.isEnabled(): local x when it is true, local y otherwise; the
        // controller's scale is passed along.
        autoScroller.updateVelocity(helper.isEnabled() ? point.x : point.y, 0.0f, helper.getScale(), true);

        // Dispatch a new select event
        float x = event.getRawX();
        float y = event.getRawY();

        // Sync a new position
        dispatchAt(x, y);

        // Update the last touch
        lastTouch = new PointF(event.getRawX(), event.getRawY());
    }

    /**
     * Starts a drag event.
     *
     * @param dragItem   Item where the drag starts
     * @param x          Raw x position of the touch
     * @param y          Raw y position of the touch
     * @param additively If true will select things in an additive manner
     */
    public void startDrag(D dragItem, float x, float y, boolean additively) {
        // Save the state and start the event
        this.additive = additively;
        this.active = true;
        this.lastTouch = new PointF(x, y);

        helper.setTouchListener(this);
        helper.bindTouchListener(this);

        // Paired with the onStart call in onActionUp.
        helper.onStop();
    }

    /**
     * Raw coordinates are mapped to screen coordinates and then adjusted by the scale. A point
     * with no dataClass item under it changes nothing.
     */
    public final void dispatchAt(float x, float y) {
        Point touch = helper.toScreenPoint(x, y);
        touch = helper.adjustPoint(touch, helper.getScale());

        D data = helper.findTarget(dataClass, touch);
        if (data != null) {
            if (additive) {
                listener.setSelected(mapper.apply(data), data, true);
            } else {
                listener.setSelected(mapper.apply(data), data, false);
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!active) {
            return false;
        }

        // Moves are consumed. Up and all other actions return false, so other handlers still
        // receive them.
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE: {
                onActionMove(event);
                return true;
            }

            case MotionEvent.ACTION_UP: {
                onActionUp(event);
                break;
            }
        }

        return false;
    }

    public interface OnEndListener {
        void onCompleted();
    }
}
