package unnamed;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns touches into a drag: once the finger has moved past the touch slop the callbacks decide
 * whether to take the drag, then get each move and, at the end, the velocity. onTouch reports
 * whether a drag is taken, so it can also serve onInterceptTouchEvent. While swiping is disabled
 * no drag starts.
 */
public final class TouchGestureHandler implements View.OnTouchListener {
    public final Callbacks callbacks;
    public VelocityTracker velocityTracker;
    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public boolean dragging;
    public boolean refused;
    public boolean swipeEnabled = true;

    public TouchGestureHandler(Callbacks callbacks) {
        this.callbacks = callbacks;
    }

    public void setSwipeEnabled(boolean swipeEnabled) {
        this.swipeEnabled = swipeEnabled;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = event.getRawX();
                downY = lastY = event.getRawY();
                dragging = false;
                refused = false;
                velocityTracker = VelocityTracker.obtain();
                velocityTracker.addMovement(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                float x = event.getRawX();
                float y = event.getRawY();
                if (!dragging && !refused && swipeEnabled) {
                    float dx = x - downX;
                    float dy = y - downY;
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (dx * dx + dy * dy > slop * slop) {
                        dragging = callbacks.onDragStart(dx, dy);
                        refused = !dragging;
                    }
                }
                if (dragging) {
                    callbacks.onDrag(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                boolean wasDragging = dragging;
                if (dragging) {
                    float vx = 0;
                    float vy = 0;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                        velocityTracker.computeCurrentVelocity(1000);
                        vx = velocityTracker.getXVelocity();
                        vy = velocityTracker.getYVelocity();
                    }
                    callbacks.onDragEnd(event.getActionMasked() == MotionEvent.ACTION_CANCEL, vx, vy);
                }
                dragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                return wasDragging;
        }
        return dragging;
    }

    public interface Callbacks {
        /**
         * Called once the move passes the slop, with the distance from the touch down; returns
         * whether this handler takes the drag.
         */
        boolean onDragStart(float dx, float dy);

        void onDrag(float dx, float dy);

        /**
         * dx and dy are the velocity at release, in pixels per second; cancelled is true when the
         * gesture was taken away instead of released.
         */
        void onDragEnd(boolean cancelled, float dx, float dy);
    }
}
