/*
 * Turns raw touch events into scroll, fling and pinch-scale callbacks on a GestureListener.
 * onTouchEvent feeds each event first to a platform ScaleGestureDetector, which reports finite
 * scale factors with their focus point. It then passes the event to handleTouch, which keeps one
 * active pointer, its last position, a dragging flag and a VelocityTracker across events.
 * Scrolling starts once movement passes the touch slop. A fling fires on release when the drag's
 * speed reaches the minimum fling velocity.
 */
package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public final class TouchGestureDetector {

    public GestureListener listener;

    public final ScaleGestureDetector scaleDetector;

    /**
     * Extracts the pointer index packed into an action value. For example, a second pointer
     * lifting yields index 1.
     */
    public static int getActionPointerIndex(int event) {
        return (event & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
    }

    public boolean dragging;
    public float lastX;
    public float lastY;
    /**
     * Holds INVALID_POINTER_ID while no gesture is active. activePointerIndex is recomputed from
     * it after every event.
     */
    public int activePointerId = MotionEvent.INVALID_POINTER_ID;
    public int activePointerIndex = 0;
    public final float touchSlop;
    public final float minFlingVelocity;
    public VelocityTracker velocityTracker;

    public TouchGestureDetector(Context context, GestureListener listener) {
        ViewConfiguration conf = ViewConfiguration.get(context);
        minFlingVelocity = conf.getScaledMinimumFlingVelocity();
        touchSlop = conf.getScaledTouchSlop();
        this.listener = listener;
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.OnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scale = scaleGestureDetector.getScaleFactor();
                // NaN or infinite factors are reported as not handled, so the listener only sees
                // finite scales.
                if (Float.isNaN(scale) || Float.isInfinite(scale)) {
                    // skip invalid scale factors
                    return false;
                }
                listener.onScale(
                        scale,
                        scaleGestureDetector.getFocusX(),
                        scaleGestureDetector.getFocusY()
                );
                return true;
            }

            @Override
            public boolean onScaleBegin(ScaleGestureDetector scaleGestureDetector) {
                return true;
            }

            @Override
            public void onScaleEnd(ScaleGestureDetector scaleGestureDetector) {
            }
        });
    }

    public final float getActiveX(MotionEvent event) {
        // Falls back to the first pointer's X when activePointerIndex is out of range for this
        // event, such as the -1 that findPointerIndex returns for an absent id.
        try {
            return event.getX(activePointerIndex);
        } catch (Exception e) {
            return event.getX();
        }
    }

    public final float getActiveY(MotionEvent event) {
        try {
            return event.getY(activePointerIndex);
        } catch (Exception e) {
            return event.getY();
        }
    }

    public boolean isDragging() {
        return dragging;
    }

    public boolean isScaling() {
        return scaleDetector.isInProgress();
    }

    /**
     * An IllegalArgumentException from either detector is swallowed, and the event still counts as
     * consumed.
     */
    public boolean onTouchEvent(MotionEvent event) {
        try {
            scaleDetector.onTouchEvent(event);
            return handleTouch(event);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    public final boolean handleTouch(MotionEvent event) {
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Starts a new gesture with a fresh VelocityTracker, recycling any tracker left
                // from an earlier sequence.
                activePointerId = event.getPointerId(0);
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                }
                velocityTracker = VelocityTracker.obtain();
                if (velocityTracker != null) {
                    velocityTracker.addMovement(event);
                }
                lastX = getActiveX(event);
                lastY = getActiveY(event);
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE: {
                float x = getActiveX(event);
                float y = getActiveY(event);
                float dx = x - lastX, dy = y - lastY;
                if (!dragging) {
                    // Dragging starts once the distance from the last position reaches touchSlop.
                    // For example, with a slop of 8 px, a move of dx 6, dy 6 (about 8.5 px) starts
                    // the drag, and that same move is already reported as a scroll.
                    dragging = Math.sqrt((dx * dx) + (dy * dy)) >= touchSlop;
                }
                if (dragging) {
                    listener.onScroll(dx, dy);
                    // lastX and lastY advance only while dragging, so before the slop is passed
                    // the distance is measured from the down point.
                    lastX = x;
                    lastY = y;
                    if (velocityTracker != null) {
                        velocityTracker.addMovement(event);
                    }
                }
                break;
            }
            case MotionEvent.ACTION_UP:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (dragging && velocityTracker != null) {
                    lastX = getActiveX(event);
                    lastY = getActiveY(event);
                    velocityTracker.addMovement(event);
                    // Velocity is in pixels per second. Either axis reaching minFlingVelocity
                    // triggers a fling with the negated velocity, which points opposite to the
                    // finger's motion.
                    velocityTracker.computeCurrentVelocity(1000);
                    float vX = velocityTracker.getXVelocity(), vY = velocityTracker.getYVelocity();
                    if (Math.max(Math.abs(vX), Math.abs(vY)) >= minFlingVelocity) {
                        listener.onFling(
                                lastX, lastY,
                                -vX, -vY
                        );
                    }
                }
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                activePointerId = MotionEvent.INVALID_POINTER_ID;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = getActionPointerIndex(event.getAction());
                int pointerId = event.getPointerId(pointerIndex);
                if (pointerId == activePointerId) {
                    // This was our active pointer going up. Choose a new
                    // active pointer and adjust accordingly.
                    int newPointerIndex = pointerIndex == 0 ? 1 : 0;
                    activePointerId = event.getPointerId(newPointerIndex);
                    lastX = event.getX(newPointerIndex);
                    lastY = event.getY(newPointerIndex);
                }
                break;
            }
        }
        // Recomputed after every action because indices shift as other pointers leave. With no
        // active pointer it looks up pointer id 0, and gets -1 if that id is absent.
        activePointerIndex = event.findPointerIndex(activePointerId != MotionEvent.INVALID_POINTER_ID ? activePointerId : 0);
        return true;
    }
}
