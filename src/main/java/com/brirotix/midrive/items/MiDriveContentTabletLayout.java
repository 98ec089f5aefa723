/*
 * Lays out a content panel and a side drawer at the same top-left corner, and slides the drawer
 * sideways through its translationX. The drawer position runs from 0, where the drawer is shifted
 * right by its full width, to drawerWidth, where it has no translation. Touches reach handleTouch
 * from both onInterceptTouchEvent and onTouchEvent. A leftward drag opens the drawer and a
 * rightward drag closes an open one, once the listener's canHandleSwipe accepts the touched view.
 * On release, setDrawerOpened settles the state through updateDrawerVisibility and
 * animateDrawerTo, and each state change is reported through onDrawerStateChanged.
 */
package com.brirotix.midrive.items;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;

import com.brirotix.R;
import com.brirotix.ui.components.ContentFrame;

import unnamed.AppViewUtils;

public class MiDriveContentTabletLayout extends ViewGroup {

    public boolean drawerEnabled;
    /**
     * The drawer counts as shown only when drawerOpened is true and drawerHidden is false, so
     * hiding overrides the open flag without clearing it and un-hiding restores the earlier open
     * state.
     */
    public boolean drawerOpened;
    public boolean drawerHidden;
    public boolean animating;
    /**
     * True while a gesture owns the drawer, from takeover until release or cancel; while set,
     * moves drag the drawer directly and handleTouch returns true so the gesture is intercepted.
     */
    public boolean handleSwipe;
    /**
     * Set by onLayout and cleared on attach; until it is set, animateDrawerTo jumps straight to
     * its target instead of animating.
     */
    public boolean layoutDone;

    public DrawerStateListener drawerStateListener;

    public View drawer;
    public ViewGroup panel;
    public float touchSlop;
    public float flingVelocityThreshold;

    public int drawerWidth;
    public int touchedViewId;

    /**
     * Sum of horizontal moves since ACTION_DOWN while no swipe is active, compared against
     * touchSlop to decide when a drag becomes a swipe.
     */
    public float dragOffset;
    public float lastTouchX;
    public int activePointerIndex;
    public int activePointerId;
    public VelocityTracker velocityTracker;

    public ValueAnimator animator;
    /**
     * Target of the running animation, checked so that a repeated request for the same target does
     * not restart it.
     */
    public float animationTarget;
    /**
     * Absolute time on the AnimationUtils clock before which the next animation must not start, or
     * 0 for none; the next animateDrawerTo uses it and clears it.
     */
    public long nextAnimationDelay;

    public interface DrawerStateListener {

        boolean canHandleSwipe(int viewId);

        void onDrawerStateChanged();
    }
    public MiDriveContentTabletLayout(Context context) {
        super(context);
    }

    /**
     * Left edge of the drawer area: the lesser of the drawer and panel x while the drawer is
     * visible, otherwise the panel x, so the band between this edge and the panel is empty when
     * the drawer is gone.
     */
    private float getDrawerX() {
        return drawer.getVisibility() != GONE
                ? Math.min(drawer.getX(), panel.getX())
                : panel.getX();
    }

    /**
     * Entering swipe mode makes updateDrawerVisibility keep the drawer visible without animating
     * it; leaving it lets the drawer animate back to the rest position of the current open state.
     */
    private void setHandleSwipe(boolean value) {
        if (handleSwipe != value) {
            handleSwipe = value;
            updateDrawerVisibility(false);
            notifyDrawerStateListener();
        }
    }

    public final boolean canSwipeFrom(int viewId) {
        return drawerStateListener != null && drawerStateListener.canHandleSwipe(viewId);
    }

    public final void notifyDrawerStateListener() {
        if (drawerStateListener != null) {
            drawerStateListener.onDrawerStateChanged();
        }
    }

    public final void updateDrawerVisibility(boolean force) {
        // Move the drawer to its resting position unless a swipe is in progress
        if (!handleSwipe && !force) {
            float targetPos = (drawerOpened && !drawerHidden)
                    ? drawerWidth
                    : 0f;
            animateDrawerTo(targetPos);
        }
        // The drawer stays visible while dragged or animating so a closing animation plays to the
        // end; onAnimationEnd calls back with force set to hide it afterwards.
        boolean visible = (drawerOpened && !drawerHidden)
                || handleSwipe
                || animating;
        drawer.setVisibility(visible
                ? VISIBLE
                : GONE);

        // Insets are applied to the drawer only while it is shown in a non-portrait orientation; a
        // change asks the drawer's parent for a new layout.
        boolean skipInsets = !(drawerOpened && !drawerHidden) || isPortrait();
        ContentFrame.ContentFrameLayoutParams lp = (ContentFrame.ContentFrameLayoutParams) drawer.getLayoutParams();
        if (lp.skipInsets != skipInsets) {
            lp.skipInsets = skipInsets;
            drawer.getParent().requestLayout();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        updateDrawerVisibility(false);
    }

    public final void animateDrawerTo(final float target) {
        if (animating && animationTarget == target) {
            return;
        }

        if (getDrawerPosition() == target) {
            animating = false;
            if (animator != null) {
                animator.cancel();
            }
            return;
        }

        // Before the first layout the drawer is placed at once, so the initial state appears
        // without animation.
        if (!layoutDone) {
            setDrawerPosition(target);
            return;
        }

        // The animator is created once and reused for every later target.
        if (animator == null) {
            animator = ValueAnimator.ofFloat(0f);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // cancel() also fires onAnimationEnd, so each path that cancels clears
                    // animating first to keep this listener from acting.
                    if (animating) {
                        animating = false;
                        // force stops updateDrawerVisibility from starting another animation and,
                        // with animating now false, lets it hide a drawer that is not shown.
                        updateDrawerVisibility(true);
                        notifyDrawerStateListener();
                    }
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float pos = (Float) animation.getAnimatedValue();
                    setDrawerPosition(pos);
                }
            });
        }

        // Duration follows release speed, in px/ms when ACTION_UP computed it: 300 px at 2 px/ms
        // gives 300*3/2/2 = 225 ms, capped at 350 ms. At speed 0 the float division gives
        // infinity, the cast yields Long.MAX_VALUE and the cap applies.
        float u = velocityTracker != null ? Math.abs(velocityTracker.getXVelocity()) : 0f;
        float distance = Math.abs(getDrawerPosition() - target);
        long duration = Math.min(350L, (long) (distance * 3f / u / 2f));
        animator.setDuration(duration);
        animator.setFloatValues(getDrawerPosition(), target);

        // Turns the absolute delay into the remaining wait, clamped at 0, and clears it so only
        // one animation is delayed.
        long nextTime = nextAnimationDelay == 0L
                ? 0L
                : nextAnimationDelay - AnimationUtils.currentAnimationTimeMillis();
        nextAnimationDelay = 0L;
        animator.setStartDelay(Math.max(0L, nextTime));

        animator.start();
        animating = true;
        animationTarget = target;
    }

    /**
     * Returns the id of the deepest visible view under (x, y), given in viewGroup's coordinates,
     * or -1 for no hit. Children are checked in index order and the first hit wins; the point is
     * shifted into each child's coordinates on the way down.
     */
    public final int findViewIdAt(ViewGroup viewGroup, float x, float y) {
        for (int i = 0, n = viewGroup.getChildCount(); i < n; i++) {
            View child = viewGroup.getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            float left = child.getX();
            float top = child.getY();
            if (left <= x && x <= left + child.getWidth() && top <= y && y <= top + child.getHeight()) {

                if (child instanceof ViewGroup) {
                    int id = findViewIdAt((ViewGroup) child, x - left, y - top);
                    // A -1 from the nested search, whether no child was hit or the hit view has no
                    // id, falls back to this child's own id.
                    if (id != -1) {
                        return id;
                    }
                }

                return child.getId();
            }
        }
        return -1;
    }

    /**
     * Feeds one event into the swipe state machine and returns whether a swipe owns the gesture;
     * the velocity tracker is updated after the state logic, so ACTION_UP can still read it before
     * it is recycled.
     */
    public final boolean handleTouch(MotionEvent event) {
        updatePointerIndex(event);

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                dragOffset = 0f;

                lastTouchX = event.getX(activePointerIndex);
                // canSwipeFrom later asks the listener about the view under the down point.
                touchedViewId = findViewIdAt(
                        panel,
                        event.getX(activePointerIndex) - panel.getX(),
                        event.getY(activePointerIndex) - panel.getY());

                if (!drawerEnabled || drawerHidden) {
                    break;
                }

                // A down in the band left of the panel while the drawer animates catches the
                // moving drawer and continues it as a swipe.
                if (animating) {
                    if (getDrawerX() < lastTouchX && lastTouchX < panel.getX()) {
                        if (canSwipeFrom(touchedViewId)) {
                            animating = false;
                            if (animator != null) {
                                animator.cancel();
                            }
                            setHandleSwipe(true);
                            // Keeps ancestors from taking the gesture now that the drawer owns it.
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                setHandleSwipe(false);
                break;
            }

            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP: {
                // Re-reads the active pointer's x so the next move's delta does not jump when
                // pointers are added or removed.
                lastTouchX = event.getX(activePointerIndex);
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                float x = event.getX(activePointerIndex);
                float dx = x - lastTouchX;
                lastTouchX = x;

                if (handleSwipe) {
                    // Moving left gives a negative dx, which raises the position and opens the
                    // drawer.
                    setDrawerPosition(getDrawerPosition() - dx);
                } else {
                    if (!drawerEnabled || drawerHidden) {
                        break;
                    }

                    dragOffset += dx;

                    // An open drawer starts closing after a rightward drag of more than three
                    // touch slops that ends right of the drawer edge. A closed drawer starts
                    // opening after a leftward drag of more than one slop that began right of it;
                    // x - dragOffset is the down x.
                    if ((drawerOpened
                            && dragOffset > touchSlop * 3f
                            && x > getDrawerX())
                            || (!drawerOpened
                            && dragOffset < -touchSlop
                            && x - dragOffset > getDrawerX())) {
                        if (canSwipeFrom(touchedViewId)) {
                            animating = false;
                            if (animator != null) {
                                animator.cancel();
                            }
                            setHandleSwipe(true);
                            getParent().requestDisallowInterceptTouchEvent(true);
                        }
                    }
                }

                break;
            }

            case MotionEvent.ACTION_UP: {
                if (handleSwipe) {
                    float u = 0f;

                    if (velocityTracker != null) {
                        velocityTracker.computeCurrentVelocity(1);
                        u = velocityTracker.getXVelocity();
                    }

                    // A fast fling decides by direction, and leftward opens; otherwise the drawer
                    // opens when more than half its width shows. With density 2 the threshold is
                    // 2/8 = 0.25 px/ms.
                    if (Math.abs(u) > flingVelocityThreshold) {
                        setDrawerOpened(u < 0);
                    } else {
                        setDrawerOpened(getDrawerPosition() > drawer.getWidth() / 2);
                    }

                    setHandleSwipe(false);
                }

                break;
            }
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // Recycled at the end of the gesture; the next event obtains a fresh tracker.
                if (velocityTracker != null) {
                    velocityTracker.recycle();
                    velocityTracker = null;
                }
                break;
            }

            default: {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(event);
            }
        }

        return handleSwipe;
    }

    /**
     * Tracks the active pointer by id. When it lifts, the pointer at index 1 or 0 takes over, so
     * delta tracking continues from a remaining finger.
     */
    public final void updatePointerIndex(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            activePointerId = event.getPointerId(0);
        }
        activePointerIndex = event.findPointerIndex(activePointerId);

        if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getActionIndex() == activePointerIndex) {
            activePointerIndex = activePointerIndex == 0 ? 1 : 0;
            activePointerId = event.getPointerId(activePointerIndex);
        }
    }

    /**
     * 0 means the drawer is translated by its full width; drawerWidth means no translation.
     */
    public float getDrawerPosition() {
        return drawerWidth - drawer.getTranslationX();
    }

    public boolean isSwipeEnabled() {
        return !(drawerOpened && !drawerHidden) && !handleSwipe && !animating;
    }

    public boolean isDrawerVisible() {
        return (drawerOpened && !drawerHidden) || handleSwipe;
    }

    public boolean isPortrait() {
        return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    @Override
    public Parcelable onSaveInstanceState() {
        // Only the open flag is saved beside the superclass state, under the keys
        // onRestoreInstanceState reads.
        Bundle state = new Bundle();
        state.putParcelable("superState", super.onSaveInstanceState());
        state.putBoolean("opened", drawerOpened);
        return state;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Expects the Bundle built by onSaveInstanceState.
        Bundle bundle = (Bundle) state;
        Parcelable superState = bundle.getParcelable("superState");
        if (superState != null) {
            super.onRestoreInstanceState(superState);
        }

        // If this runs before the first layout, the drawer jumps to the restored position without
        // animating.
        setDrawerOpened(bundle.getBoolean("opened"));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Cleared so positioning after an attach happens without animation until onLayout runs
        // again.
        layoutDone = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With the drawer disabled, a down right of the drawer edge is intercepted, so children do
        // not get that gesture and onTouchEvent consumes it.
        boolean interceptChildren = !drawerEnabled
                && event.getActionMasked() == MotionEvent.ACTION_DOWN
                && event.getX() > getDrawerX();
        boolean handle = handleTouch(event);
        return handle || interceptChildren;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Always claims the event so the rest of the gesture keeps arriving here.
        handleTouch(event);
        return true;
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        drawer = findViewById(R.id.mi_drive_content_drawer);
        panel = (ViewGroup) findViewById(R.id.mi_drive_content_panel);

        // The drawer width is taken from the layout width, so the drawer needs an exact pixel
        // width there; the match and wrap constants are negative.
        drawerWidth = drawer.getLayoutParams().width;
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        // Fling threshold in px/ms, the unit in which ACTION_UP computes velocity.
        flingVelocityThreshold = getResources().getDisplayMetrics().density / 8;

        updateDrawerVisibility(false);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Visible children get this view's specs unchanged, without their layout params, and this
        // view takes the full spec sizes.
        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

        setMeasuredDimension(
                View.MeasureSpec.getSize(widthMeasureSpec),
                View.MeasureSpec.getSize(heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        layoutDone = true;

        int left = getPaddingLeft();
        int top = getPaddingTop();

        for (int i = 0, n = getChildCount(); i < n; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Every child is placed at the same padded top-left corner; the drawer's horizontal
            // place comes only from its translation.
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    public void setDrawerEnabled(boolean enabled) {
        drawerEnabled = enabled;
    }

    public void setDrawerHidden(boolean drawerHidden) {
        if (this.drawerHidden != drawerHidden) {
            this.drawerHidden = drawerHidden;

            if (drawerHidden) {
                // Hiding ends any swipe in progress without settling it; the visibility update
                // that follows animates the drawer toward 0.
                handleSwipe = false;
                AppViewUtils.cancelTouchTarget(this);
            }

            updateDrawerVisibility(false);
            notifyDrawerStateListener();
        }
    }

    public void setDrawerOpened(boolean opened) {
        if (drawerOpened != opened) {
            drawerOpened = opened;
            updateDrawerVisibility(false);
            notifyDrawerStateListener();
        }
    }

    public void setDrawerPosition(float position) {
        // Clamped to 0..drawerWidth; with width 300, a drag to 350 stays at 300, which gives
        // translation 0.
        position = Math.max(0f, Math.min(drawerWidth, position));
        drawer.setTranslationX(drawerWidth - position);
    }

    public void setDrawerStateListener(DrawerStateListener listener) {
        drawerStateListener = listener;
    }

    /**
     * until is measured on the AnimationUtils.currentAnimationTimeMillis clock.
     */
    public void setNextAnimationDelayUntil(long until) {
        nextAnimationDelay = until;
    }
    public MiDriveContentTabletLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public MiDriveContentTabletLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }
}
