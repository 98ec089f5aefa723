/*
 * Adds vertical dragging to the comments panel once it is shown. A touch that starts at or above
 * the list's top edge becomes a drag after it passes the touch slop. The layout then intercepts it
 * and moves the list through the shared animator. On release, velocity and position pick one of
 * three ends: collapse, rest at the initial image height, or go to the expanded position. While
 * the panel is shown, the action bar forwards its touches here and forces drag mode. isDragging
 * and isExpanded are shared between the intercept, touch and scroll callbacks.
 */
package com.brirotix.mediaviewer.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.LinearInterpolator;

import com.brirotix.ui.listview.ListView;
import com.brirotix.util.TouchPoint;

import unnamed.PropertyAnimator;
import unnamed.VelocityHelper;

public class MiDriveCommentsDropDownLayout extends MiDriveCommentsLayout {
    /**
     * Set on release when the list settles at the initial image height; while true, list scrolling
     * does not move the panel and drags are not clamped at that height.
     */
    public boolean isExpanded;
    public boolean isDragging;

    /**
     * List translation at ACTION_DOWN; each drag step adds the finger's travel to it.
     */
    public float dragStartTranslationY;

    public int touchSlop;
    public int minFlingVelocity;
    public int maxFlingVelocity;

    public final TouchPoint downPoint = new TouchPoint();
    public final TouchPoint movePoint = new TouchPoint();

    public final LinearInterpolator linearInterpolator = new LinearInterpolator();

    public VelocityTracker velocityTracker = null;

    public MiDriveCommentsDropDownLayout(Context context) {
        super(context);
    }

    public MiDriveCommentsDropDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MiDriveCommentsDropDownLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Forcing isDragging lets onTouchEvent accept the forwarded event instead of returning false
     * at once.
     */
    private boolean handleActionBarTouch(View view, MotionEvent event) {
        isDragging = true;
        return onTouchEvent(event);
    }

    /**
     * Positive when the finger has moved down since ACTION_DOWN.
     */
    private float getMovePath() {
        return movePoint.y - downPoint.y;
    }

    @Override
    public void onPanelCollapsed() {
        super.onPanelCollapsed();

        actionBarLayout.setRootTouchListener(null);
    }

    @Override
    public void onPanelExpanded() {
        super.onPanelExpanded();

        // Action bar touches are routed here only while the panel is shown; onPanelCollapsed
        // clears the listener.
        actionBarLayout.setRootTouchListener((view, event) -> handleActionBarTouch(view, event));
    }

    public final void animateTranslationTo(float nextTranslation, long animDuration) {
        // Exact match returns early so no redundant animation is started.
        if (listView.getTranslationY() == nextTranslation) {
            return;
        }
        // The same animator the base class uses for expand and collapse, here set to a linear
        // curve and a short duration for each drag step.
        PropertyAnimator<MiDriveCommentsLayout, float[]> transAnim = getCommentsLayoutAnimatedProperty();

        transAnim.setDuration(animDuration);
        transAnim.setInterpolator(linearInterpolator);
        transAnim.animateTo(new float[]{nextTranslation}, true);
    }

    public final boolean isTouchAboveComments(int touchY) {
        // touchY is in this view's coordinates, so a touch at or above the list's top offset is on
        // the image area over the comments.
        return touchY <= listView.getTranslationY();
    }

    public final boolean isFlingVelocity(float speed) {
        // Both bounds are inclusive, in pixels per second.
        return minFlingVelocity <= speed && speed <= maxFlingVelocity;
    }

    public final void updateDragPosition() {
        // Drag steps are dropped while an animation runs; for example a start of 600 and a finger
        // move of -150 gives 450 on the next step that gets through.
        if (isAnimationRunning()) {
            return;
        }
        float nextTransY = dragStartTranslationY + getMovePath();
        float initHeight = getInitImageViewHeight();

        // When not expanded the list cannot be dragged below the initial image height; with an
        // initial height of 607, a target of 700 is clamped to 607.
        if (!isExpanded && nextTransY > initHeight) {
            animateTranslationTo(initHeight, 100L);
        } else {
            animateTranslationTo(nextTransY, 100L);
        }
    }

    @Override
    public void onScrollPositionChanged(ListView listView, int navigationDirection) {
        // During a drag or after settling at the initial height, list scrolling must not move the
        // panel.
        if (isDragging || isExpanded) {
            return;
        }
        super.onScrollPositionChanged(listView, navigationDirection);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Nothing is intercepted unless the panel is shown.
        if (!isPanelShown()) {
            return false;
        }
        boolean actionHandled = false;

        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE: {
                if (isDragging) {
                    actionHandled = true;
                    updateDragPosition();
                } else if (!isTouchAboveComments((int) downPoint.y)) {
                    break;
                } else {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    }
                    velocityTracker.addMovement(ev);

                    movePoint.updateFromEvent(ev);
                    // Past the slop the gesture is claimed; returning true makes the child receive
                    // a cancel and sends later events to onTouchEvent.
                    if (Math.abs(getMovePath()) > touchSlop) {
                        isDragging = true;
                        updateDragPosition();
                        actionHandled = true;
                    }
                }
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                downPoint.updateFromEvent(ev);
                dragStartTranslationY = listView.getTranslationY();

                if (isTouchAboveComments((int) downPoint.y)) {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(ev);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Both flags reset on every gesture end, and the tracker is recycled.
                isExpanded = false;
                isDragging = false;
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }
        }
        return actionHandled;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only drags are handled; otherwise the event passes on.
        if (!isDragging) {
            return false;
        }

        int pointerIndex = event.getActionIndex();
        int actionMasked = event.getActionMasked();
        int pointerId = event.getPointerId(pointerIndex);
        boolean handleEvent = true;

        switch (actionMasked) {
            case MotionEvent.ACTION_MOVE: {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
                movePoint.updateFromEvent(event);
                updateDragPosition();
                break;
            }

            case MotionEvent.ACTION_DOWN: {
                downPoint.updateFromEvent(event);
                dragStartTranslationY = listView.getTranslationY();

                // A down inside the list is declined so the list handles the gesture.
                if (!isTouchAboveComments((int) downPoint.y)) {
                    handleEvent = false;
                } else {
                    if (velocityTracker == null) {
                        velocityTracker = VelocityTracker.obtain();
                    } else {
                        velocityTracker.clear();
                    }
                    velocityTracker.addMovement(event);
                }
                break;
            }

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                velocityTracker.addMovement(event);
                // Units of 1000 give pixels per second, the units of the fling limits read from
                // ViewConfiguration.
                velocityTracker.computeCurrentVelocity(1000);
                float velocity = Math.abs(VelocityHelper.getVelocity(velocityTracker, pointerId));
                velocityTracker.recycle();
                velocityTracker = null;

                float translationY = listView.getTranslationY();
                float movementDelta = getMovePath();
                float initialHeight = getInitImageViewHeight();

                boolean isFlingVelocity = isFlingVelocity(velocity);

                // && binds tighter than ||, so the panel closes on a fling while below the initial
                // height or whenever the list is at least half the view height down; in a 2000 px
                // view, 1000 closes at any speed.
                boolean shouldClose = isFlingVelocity && translationY > initialHeight || translationY >= getHeight() * 0.5f;
                if (shouldClose) {
                    collapse(true);
                    isExpanded = false;
                    isDragging = false;

                } else {
                    // With an initial height of 607, the list counts as past half at a translation
                    // of 303.5 or more.
                    boolean pastHalf = translationY >= initialHeight * 0.5f;
                    // With a fling, the direction decides: an upward move expands.
                    boolean expand = movementDelta < 0;

                    // Without a fling the resting position depends on how far the list was dragged
                    if (!isFlingVelocity) {
                        expand = !pastHalf;
                    }
                    if (expand) {
                        animateTranslationTo(getNextPosition(), SEEK_MOVE_ANIMATION_DURATION);
                    } else {
                        animateTranslationTo(initialHeight, SEEK_MOVE_ANIMATION_DURATION);
                    }
                    // isExpanded ends true only when the list settles at the initial image height.
                    isExpanded = !expand;
                    isDragging = false;
                }
                break;
            }
        }
        return handleEvent;
    }

    @Override
    public void initLayout(Context context) {
        super.initLayout(context);

        // Values are scaled to the screen density.
        ViewConfiguration vc = ViewConfiguration.get(context);
        touchSlop = vc.getScaledTouchSlop();
        minFlingVelocity = vc.getScaledMinimumFlingVelocity();
        maxFlingVelocity = vc.getScaledMaximumFlingVelocity();
    }
}
