/*
 * Turns touch gestures on this view into drag start and stop calls on a linked DragTarget. On
 * touch down it records the raw screen position and keeps the parent list from intercepting. Once
 * the pointer moves past the system touch slop along an axis the target allows, it starts the drag
 * and stops the direct parent from intercepting as well. Every move copies the raw pointer
 * position into the target, which reads it on each animation frame while dragging, and up or
 * cancel stops the drag. The listener reaches the target whichever of the two setters runs first.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.brirotix.ui.listview.ListView;

import java.util.Objects;

import unnamed.DragHandleListener;

/**
 * A view that starts and stops dragging of a {@link DragTarget} from its touch events.
 * <p>The target is set up with {@link #setTarget(DragTarget, boolean, boolean)} and the callback
 * interface can be supplied with {@link #setDragListener(DragHandleListener)}.</p>
 * <p>The event handling of this class doesn't transfer the events to the target view.</p>
 */
public class DragHandle extends android.widget.FrameLayout {

    /**
     * Null until setTarget runs; while null, touches are neither intercepted nor consumed.
     */
    public DragTarget target = null;
    /**
     * True from touch down until a drag begins or the gesture ends, and the slop check runs only
     * while it is true.
     */
    public boolean tracking = false;
    public DragHandleListener dragListener = null;

    /**
     * Raw screen coordinates of the touch down, compared against later moves for the slop test.
     */
    public float downX, downY;

    public DragHandle(Context context) {
        super(context);
    }

    public DragHandle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragHandle(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragListener(DragHandleListener listener) {
        dragListener = listener;
        if (target != null) {
            target.listener = listener;
        }
    }

    /**
     * Throws IllegalStateException if the current target is mid-drag and NullPointerException for
     * a null target. Otherwise it links handle and target both ways and copies the listener and
     * the allowed axes into the target.
     */
    public void setTarget(DragTarget target, boolean moveHorizontal, boolean moveVertical) {
        if (this.target != null && this.target.dragging) {
            throw new IllegalStateException("can't change target while dragging is in progress");
        }

        this.target = Objects.requireNonNull(target, "target is null");
        this.target.handle = this;
        this.target.listener = dragListener;
        this.target.moveHorizontal = moveHorizontal;
        this.target.moveVertical = moveVertical;
    }

    public DragTarget getTarget() {
        return target;
    }

    /**
     * Returning true whenever a target exists takes the whole gesture from child views, so the
     * DOWN event reaches onTouchEvent here.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Starts the tracking early
        return target != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (target == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                ListView.disallowInterceptInParentList(this);
                // Raw coordinates are screen-based, which matches the getLocationOnScreen values
                // the target uses to place itself.
                target.touchX = (int) event.getRawX();
                target.touchY = (int) event.getRawY();
                downX = event.getRawX();
                downY = event.getRawY();
                tracking = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                target.touchX = (int) event.getRawX();
                target.touchY = (int) event.getRawY();
                if (tracking) {
                    // Example: with a slop of 16 px and only horizontal movement allowed, a move
                    // from x 100 to 120 (20 > 16) starts the drag, while a purely vertical move of
                    // any length never does.
                    final float touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    final boolean horizontalDrag = target.moveHorizontal
                            && Math.abs(downX - event.getRawX()) > touchSlop;
                    final boolean verticalDrag = target.moveVertical
                            && Math.abs(downY - event.getRawY()) > touchSlop;
                    if (horizontalDrag || verticalDrag) {
                        tracking = false;
                        target.startDrag();
                        // Once the drag starts, the direct parent is told not to intercept so it
                        // cannot take the rest of the gesture.
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                // stopDrag has no effect if the slop was never crossed, since the target is not
                // dragging then.
                target.stopDrag();
                return true;
            default:
                return false;
        }
    }

    /**
     * Finish the dragging process.
     */
    public void endDrag() {
        target.stopDrag();
    }
}
