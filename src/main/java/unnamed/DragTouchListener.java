package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * Turns touches on a view into a drag: once the pointer has moved past the touch slop the
 * callback may start the drag, then gets each move's delta, and at the end whether a drag took
 * place. Until a drag starts the touches go on to the view, so clicks and long clicks still work.
 */
public final class DragTouchListener implements View.OnTouchListener {
    public final Callback callback;

    public float downX;
    public float downY;
    public float lastX;
    public float lastY;
    public boolean dragging;

    public DragTouchListener(Callback callback) {
        this.callback = callback;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final float x = event.getRawX();
        final float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = x;
                downY = lastY = y;
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE: {
                final float moveX = x - downX;
                final float moveY = y - downY;
                if (!dragging) {
                    final int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (moveX * moveX + moveY * moveY > slop * slop) {
                        dragging = callback.onDragStart(moveX, moveY);
                    }
                }
                if (dragging) {
                    callback.onDrag(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                return dragging;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                final boolean moved = dragging;
                dragging = false;
                callback.onRelease(moved, x - downX, y - downY);
                return moved;
            }
            default:
                return dragging;
        }
    }

    public interface Callback {
        /**
         * @return whether the drag starts
         */
        boolean onDragStart(float moveX, float moveY);

        void onDrag(float deltaX, float deltaY);

        void onRelease(boolean moved, float moveX, float moveY);
    }
}
