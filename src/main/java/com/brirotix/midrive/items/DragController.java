package com.brirotix.midrive.items;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Layer over the drive items that carries a drag: once a drag has begun, every move of the pointer
 * goes to the drag's listener in this layer's coordinates, and lifting the pointer drops it. A
 * prepared drag begins by itself when the pointer moves past the touch slop.
 */
public class DragController extends FrameLayout {

    public interface DragListener {
        /**
         * The drag was cancelled before a drop.
         */
        void onDragStop();

        void onDragMove(float x, float y);

        /**
         * Last call of every drag, after onDrop or onDragStop.
         */
        void onDragEnd();

        void onDrop();
    }

    public final int touchSlop;
    public float downX;
    public float downY;
    public DragListener prepared;
    public DragListener active;

    public DragController(Context context) {
        this(context, null);
    }

    public DragController(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public float getDownX() {
        return downX;
    }

    public float getDownY() {
        return downY;
    }

    public void prepareDrag(DragListener listener) {
        prepared = listener;
    }

    public void beginDrag(DragListener listener) {
        prepared = null;
        active = listener;
        getParent().requestDisallowInterceptTouchEvent(true);
        listener.onDragMove(downX, downY);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            prepared = null;
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && prepared != null
                && Math.hypot(event.getX() - downX, event.getY() - downY) > touchSlop) {
            beginDrag(prepared);
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            prepared = null;
            // A drag begun while the pointer stayed still (a hold) ends here: the event taken here never reaches onTouchEvent.
            return active != null && onTouchEvent(event);
        }
        return active != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        DragListener listener = active;
        if (listener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                listener.onDragMove(event.getX(), event.getY());
                break;
            case MotionEvent.ACTION_UP:
                active = null;
                listener.onDrop();
                listener.onDragEnd();
                break;
            case MotionEvent.ACTION_CANCEL:
                active = null;
                listener.onDragStop();
                listener.onDragEnd();
                break;
            default:
                break;
        }
        return true;
    }
}
