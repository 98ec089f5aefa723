/*
 * Turns overscroll of a nested-scrolling child into a pull offset that drives a refresh indicator.
 * When the child reports unconsumed scroll past its start, half of it is added to rawPullDistance;
 * its integer part, pullOffset, scales and moves the indicator, picks arrows or logo, and is
 * passed to each later child's OffsetListener. Scrolling back first shrinks the offset. On
 * release, onStopNestedScroll starts a refresh when the threshold is reached and the callback
 * agrees, then animates the offset to the threshold or to 0. setRefreshing(false) marks the pull
 * dismissed, and updateViews animates the offset back to 0 once the view is idle and untouched.
 */
package com.brirotix.ui.components;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;

import unnamed.AnimatedToggle;
import unnamed.ContentTypeStyleables;
import androidx.core.view.NestedScrollingParent;
import unnamed.Utilities;

/**
 * A frame layout to handle pull-to-refresh gestures of nested scrolling
 * children.
 */
public class PullToRefreshView extends FrameLayout implements NestedScrollingParent {

    /**
     * Axes passed to onNestedScrollAccepted, reset to SCROLL_AXIS_NONE when nested scrolling
     * stops.
     */
    public int nestedAxes;

    /**
     * True between ACTION_DOWN and ACTION_UP or ACTION_CANCEL, so that updateViews does not snap
     * the offset back while a finger is down.
     */
    public boolean touching;

    public int pullOffset;
    /**
     * Unrounded pull distance, so half-pixel steps add up. Three overscroll steps of 3 px give
     * 1.5, 3.0 and 4.5, that is offsets 1, 3 and 4, where truncating each step would give 1, 2 and
     * 3.
     */
    public double rawPullDistance;

    public int threshold;
    public int arrowStartX;
    public int arrowEndX;
    public float fadeStart;
    public float fadeRange;
    public float scaleStart;
    public float scaleRange;
    public int centerGap;
    public boolean triggered;

    public View content;
    public MiLogoView logo;
    public RefreshCallback refreshCallback;
    public ImageView arrowPart1;
    public ImageView arrowPart2;
    public ImageView arrowPart3;

    public boolean horizontal;

    public boolean drawn;
    public boolean refreshing;
    public boolean dismissed;
    /**
     * Last offset requested by the gesture or by setPullDistanceAnimated; nonzero means the offset
     * has not yet been sent back to 0.
     */
    public int animatedPullTarget;
    public ObjectAnimator pullAnimator;

    public static final Property<PullToRefreshView, Integer> PULL_DISTANCE = new Property<PullToRefreshView, Integer>(int.class, "pullDistance") {

        @Override
        public Integer get(PullToRefreshView object) {
            return getPullDistance(object);
        }

        @Override
        public void set(PullToRefreshView object, Integer value) {
            // Passes internal as false so that animation frames leave animatedPullTarget at the
            // animation's end value.
            applyPullDistanceTo(object, value, false);
        }
    };

    public static int getPullDistance(PullToRefreshView view) {
        return view.pullOffset;
    }

    public static void applyPullDistanceTo(PullToRefreshView view, double distance, boolean internal) {
        view.applyPullDistance(distance, internal);
    }

    public static boolean isDrawn(PullToRefreshView view) {
        return view.drawn;
    }

    public static float getFadeRange(PullToRefreshView view) {
        return view.fadeRange;
    }

    // --------------------------------------------------------------------
    // DEFAULT
    // --------------------------------------------------------------------

    public PullToRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public final void init(AttributeSet attrs) {
        // Pull distance at which a release can start a refresh; the other values are in dp
        // converted to pixels.
        threshold = getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_threshold);
        arrowStartX = Utilities.dpToPx(getResources(), -6.0f);
        arrowEndX = Utilities.dpToPx(getResources(), -12.0f);
        fadeStart = Utilities.dpToPx(getResources(), 20.0f);
        fadeRange = Utilities.dpToPx(getResources(), 16.0f);
        scaleStart = Utilities.dpToPx(getResources(), 20.0f);
        scaleRange = Utilities.dpToPx(getResources(), 40.0f);
        centerGap = Utilities.dpToPx(getResources(), 2.0f);

        // The inflated layout becomes the first child; addView gives no indicator to that child.
        inflate(getContext(), R.layout.pull_to_refresh, this);
        content = getChildAt(0);
        logo = (MiLogoView) findViewById(R.id.pull_to_refresh_indicator);
        arrowPart1 = (ImageView) findViewById(R.id.pull_to_refresh_arrow_part_1);
        arrowPart2 = (ImageView) findViewById(R.id.pull_to_refresh_arrow_part_2);
        arrowPart3 = (ImageView) findViewById(R.id.pull_to_refresh_arrow_part_3);

        if (attrs != null) {
            // Index 0 of the styleable is read as the horizontal flag, false when absent.
            TypedArray a = getContext().obtainStyledAttributes(attrs, ContentTypeStyleables.PullToRefreshLayout);
            horizontal = a.getBoolean(0, false);
            a.recycle();
        }

        if (horizontal) {
            arrowPart1.setRotation(-90.0f);
            arrowPart2.setRotation(-90.0f);
            arrowPart3.setRotation(-90.0f);
        }

        // Re-evaluates visibility once the logo animation ends, because isBusy depends on that
        // animation.
        logo.setAnimationFinishedListener(this::updateViews);
    }

    public final boolean isBusy() {
        // Stays busy after refreshing ends for as long as the logo still has an animation
        // attached.
        return refreshing || logo.getAnimation() != null;
    }

    // --------------------------------------------------------------------
    // LAYOUT
    // --------------------------------------------------------------------

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Lets AlphaIndicator tell whether the view has been drawn since it was last attached.
        drawn = true;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touching = true;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        drawn = false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        updateViews();
    }

    public final void updateViews() {
        // The logo shows only while busy, the arrows only while idle and not dismissed; both need
        // a positive offset.
        boolean logoVisible = isBusy() && pullOffset > 0;
        boolean arrowVisible = !dismissed && pullOffset > 0 && !isBusy();
        arrowPart1.setVisibility(arrowVisible ? VISIBLE : GONE);
        arrowPart2.setVisibility(arrowVisible ? VISIBLE : GONE);
        arrowPart3.setVisibility(arrowVisible ? VISIBLE : GONE);
        logo.setVisibility(logoVisible ? VISIBLE : GONE);

        // Sends the offset back to 0 at most once, because setPullDistanceAnimated sets
        // animatedPullTarget to 0.
        if (!isBusy() && !touching && animatedPullTarget != 0) {
            // Not refreshing and not touched, animate back to 0.
            setPullDistanceAnimated(0);
        }

        // With a scaleStart of 20 dp and a scaleRange of 40 dp, an offset of 40 dp gives a ratio
        // of 0.5 and a scale of 0.75. Below 20 dp the scale is 0.5, and from 60 dp on it is 1.
        float scaleRatio = Math.max(0.0f, Math.min(1.0f, (pullOffset - scaleStart) / scaleRange));
        float scaleFactor = 0.5f + scaleRatio * 0.5f;
        content.setScaleX(scaleFactor);
        content.setScaleY(scaleFactor);

        int halfSize = (horizontal ? content.getWidth() : content.getHeight()) / 2;
        // Keeps the content's center in the middle of the pulled gap. A content height of 48 px, a
        // pull of 100 px and a gap of 2 px give a translation of -24 + 2 + 50 = 28.
        float centerOffset = centerGap + pullOffset / 2;
        if (horizontal) {
            content.setTranslationX(-halfSize + centerOffset);
        } else {
            content.setTranslationY(-halfSize + centerOffset);
        }

        // Fades in over fadeRange after fadeStart; at density 1 an offset of 28 px gives alpha 0.5
        // and an image alpha of 127.
        float alpha = Math.max(0.0f, Math.min(1.0f, (pullOffset - fadeStart) / fadeRange));
        arrowPart1.setImageAlpha((int) (255.0f * alpha));
        arrowPart2.setImageAlpha((int) (255.0f * alpha));
        arrowPart3.setImageAlpha((int) (255.0f * alpha));
        logo.setAlpha(alpha);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        // The first child is the inflated indicator layout; each child added after it gets its own
        // OffsetListener.
        if (getChildCount() > 1) {
            ((PullLayoutParams) child.getLayoutParams()).indicator = createIndicator(child);
        }
    }

    public final OffsetListener createIndicator(View content) {
        // A RecyclerView moves with the pull, a ViewStub gets no listener, and any other view
        // fades out.
        if (content instanceof RecyclerView) {
            return new TranslationIndicator(content);
        }
        if (content instanceof ViewStub) {
            return null;
        }
        return new AlphaIndicator(content);
    }

    public final void applyPullDistance(double distance, boolean internal) {
        rawPullDistance = distance;
        int intDistance = (int) distance;
        // Pulling further while idle clears dismissed, so the arrows can show again after a
        // refresh.
        if (intDistance > pullOffset && !isBusy()) {
            dismissed = false;
        }
        if (internal) {
            // Only gesture-driven calls record the target, so the snap-back check in updateViews
            // sees the pulled offset.
            animatedPullTarget = intDistance;
        }

        // Work happens only when the integer offset changes: triggered is recomputed, the views
        // are updated and each child's listener is told.
        if (pullOffset != intDistance) {
            pullOffset = intDistance;
            setTriggered(pullOffset >= threshold);
            updateViews();

            for (int i = 0, n = getChildCount(); i < n; ++i) {
                // The cast holds because the layout-param overrides give every child
                // PullLayoutParams.
                PullLayoutParams parms = (PullLayoutParams) getChildAt(i).getLayoutParams();
                if (parms.indicator != null) {
                    parms.indicator.onOffsetChanged(intDistance);
                }
            }
        }
    }

    private void setPullDistance(double pixels) {
        applyPullDistance(pixels, true);
    }

    private void setPullDistanceAnimated(int pixels) {
        // A repeated request for the same target leaves the running animation alone; a new target
        // cancels the old animator first so that two animators never drive the offset.
        if (animatedPullTarget != pixels) {
            animatedPullTarget = pixels;
            cancelPullAnimation();

            // Animates from the current offset over 300 ms through PULL_DISTANCE.
            ObjectAnimator animator = ObjectAnimator.ofInt(this, PULL_DISTANCE, pullOffset, pixels);
            animator.setDuration(300);
            animator.start();

            pullAnimator = animator;
        }
    }

    public final void cancelPullAnimation() {
        if (pullAnimator != null) {
            pullAnimator.cancel();
            pullAnimator = null;
        }
    }

    /**
     * On crossing the threshold, arrow parts 2 and 3 shift by arrowStartX and arrowEndX along X in
     * horizontal mode, otherwise along Y. They animate for 200 ms when the arrows are visible and
     * jump when not; crossing back returns them to 0.
     */
    private void setTriggered(boolean triggered) {
        if (this.triggered != triggered) {
            this.triggered = triggered;
            if (triggered) {
                if (arrowPart1.getVisibility() == VISIBLE) {
                    arrowPart2.animate().translationX(horizontal ? arrowStartX : 0).translationY(horizontal ? 0 : arrowStartX).setDuration(200).start();
                    arrowPart3.animate().translationX(horizontal ? arrowEndX : 0).translationY(horizontal ? 0 : arrowEndX).setDuration(200).start();
                } else {
                    arrowPart2.setTranslationX(horizontal ? arrowStartX : 0);
                    arrowPart2.setTranslationY(horizontal ? 0 : arrowStartX);
                    arrowPart3.setTranslationX(horizontal ? arrowEndX : 0);
                    arrowPart3.setTranslationY(horizontal ? 0 : arrowEndX);
                }
            } else {
                if (arrowPart1.getVisibility() == VISIBLE) {
                    arrowPart2.animate().translationX(0).translationY(0).setDuration(200).start();
                    arrowPart3.animate().translationX(0).translationY(0).setDuration(200).start();
                } else {
                    arrowPart2.setTranslationX(0);
                    arrowPart2.setTranslationY(0);
                    arrowPart3.setTranslationX(0);
                    arrowPart3.setTranslationY(0);
                }
            }
        }
    }

    @Override
    public boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        // Together with the generate overrides, this makes every child carry PullLayoutParams for
        // the cast in applyPullDistance.
        return params instanceof PullLayoutParams;
    }

    @Override
    public FrameLayout.LayoutParams generateDefaultLayoutParams() {
        return new PullLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new PullLayoutParams(params);
    }

    @Override
    public FrameLayout.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new PullLayoutParams(getContext(), attrs);
    }

    @Override
    public boolean onNestedPreFling(View target, float velocityX, float velocityY) {
        // Takes the whole fling while the view is pulled, so the child does not fling with the
        // indicator open.
        return pullOffset > 0;
    }

    @Override
    public boolean onNestedFling(View target, float velocityX, float velocityY, boolean consumed) {
        return false;
    }

    @Override
    public void onNestedPreScroll(View target, int dx, int dy, int[] consumed) {
        // Called before the scrolling nested child
        int delta = horizontal ? dx : dy;
        // Positive delta scrolls back toward the content, and the pull is used up before the child
        // scrolls.
        if (delta > 0 && pullOffset > 0) {
            // Consume the scroll to reduce the pull distance
            int pushDown = Math.max(0, pullOffset - delta);
            // With an offset of 30 and a delta of 50, pushDown is 0 and 30 is consumed, leaving 20
            // for the child; with a delta of 10, 10 is consumed.
            int pushDistance = pullOffset - pushDown;
            if (pushDistance != 0) {
                consumed[horizontal ? 0 : 1] = pushDistance;
                // The subtraction starts from rawPullDistance, so the fractional remainder is
                // kept.
                setPullDistance(rawPullDistance - pushDistance);
            }
        }
    }

    @Override
    public void onNestedScroll(View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Called after the scrolling nested child
        if (isEnabled()) {
            int unconsumed = horizontal ? dxUnconsumed : dyUnconsumed;
            // Negative unconsumed scroll means the child is at its start and still being dragged;
            // -10 px adds 5 px to the pull.
            if (unconsumed < 0) {
                // Increase the pull distance by half the overscroll
                setPullDistance(rawPullDistance - unconsumed / 2.0);
            }
        }
    }

    @Override
    public void onNestedScrollAccepted(View child, View target, int axes) {
        // Called when nested scrolling is about to start
        nestedAxes = axes;
        // Stops any settle or snap-back animation so the finger takes over the offset.
        cancelPullAnimation();
    }

    @Override
    public boolean onStartNestedScroll(View child, View target, int axes) {
        // Called when a view tries to start nested scrolling
        return isEnabled() && child == target;
    }

    @Override
    public void onStopNestedScroll(View target) {
        // Called when nested scrolling has ended
        nestedAxes = SCROLL_AXIS_NONE;

        // A refresh starts only if the release happens past the threshold, the view is idle, and a
        // callback exists and agrees.
        if (triggered && !isBusy() && refreshCallback != null && refreshCallback.canRefresh()) {
            setRefreshing(true);
            logo.show();
            // After setRefreshing(true) the view is busy, so the offset settles at the threshold.
            setPullDistanceAnimated(isBusy() ? threshold : 0);
        } else {
            // While a refresh runs, a release beyond half the threshold keeps the indicator at the
            // threshold, otherwise it goes to 0. With a threshold of 64, offset 40 settles at 64
            // and offset 30 at 0.
            setPullDistanceAnimated(isBusy() && pullOffset > threshold / 2 ? threshold : 0);
        }
    }

    /**
     * Decides whether a refresh starts once the view is released past the
     * threshold.
     */
    public interface RefreshCallback {

        /**
         * Called by the view when released past the threshold.
         *
         * @return True if a refresh should start.
         */
        boolean canRefresh();
    }

    // --------------------------------------------------------------------
    // PUBLIC INTERFACE
    // --------------------------------------------------------------------

    /**
     * Sets the callback deciding whether a refresh starts.
     *
     * @param callback The callback to be asked.
     */
    public void setRefreshCallback(RefreshCallback callback) {
        // With a null callback, releases never start a refresh.
        refreshCallback = callback;
    }

    @Override
    public int getNestedScrollAxes() {
        return nestedAxes;
    }

    public void setRefreshing(boolean refreshing) {
        if (this.refreshing != refreshing) {
            this.refreshing = refreshing;
            // Ending a refresh hides the arrows until the user pulls further. If the logo is still
            // animating, the listener set in init runs updateViews again later, which can snap the
            // offset back.
            if (!refreshing) {
                dismissed = true;
                logo.hide();
            }
            updateViews();
        }
    }

    /**
     * Layout params holding the offset listener of a child.
     */
    public static class PullLayoutParams extends LayoutParams {

        /**
         * Null for the inflated first child and for ViewStub children.
         */
        public OffsetListener indicator;

        public PullLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public PullLayoutParams(int width, int height) {
            super(width, height);
        }

        public PullLayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }
    }

    /**
     * Notified when the pull offset changes.
     */
    public interface OffsetListener {
        void onOffsetChanged(int offset);
    }

    /**
     * Fades the view out once pulled past the fade range.
     */
    public class AlphaIndicator implements OffsetListener {

        public final AnimatedToggle fader;

        public AlphaIndicator(final View f) {
            // The toggle starts unchecked, and its ratio maps to alpha as 1 - ratio, so the view
            // is opaque at 0.
            fader = new AnimatedToggle(false)
                    .setValueListener(ratio -> f.setAlpha(1.0f - ratio)).setDuration(200L);
        }

        @Override
        public void onOffsetChanged(int offset) {
            // Checked once the offset exceeds fadeRange; whether the view has been drawn goes in
            // as the second argument.
            fader.setChecked(offset > getFadeRange(PullToRefreshView.this), isDrawn(PullToRefreshView.this));
        }
    }

    /**
     * Move view along Y axis.
     */
    public class TranslationIndicator implements OffsetListener {

        public final View target;

        public TranslationIndicator(final View t) {
            target = t;
        }

        @Override
        public void onOffsetChanged(int offset) {
            // Moves by the full offset along Y, independent of the horizontal flag.
            target.setTranslationY(offset);
        }
    }
}
