/*
 * Animates list rows sliding in from the left one after another, or out together.
 * setOpeningAnimation and setClosingAnimation feed runAnimation, which records the start time,
 * starts an Animation with no transformation of its own and turns on static child transformations.
 * Each computeScroll then advances animationProgress from 0 to 1 and invalidates the children.
 * getChildStaticTransformation shifts each child left by the share of the list width it still has
 * to travel.
 */
package com.brirotix.ui.sidebar;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.Transformation;

import com.brirotix.ui.listview.ListView;

import unnamed.ViewUtils;

@SuppressWarnings({"WeakerAccess"})
public class SidebarListView extends ListView {
    public long animationStart = 0;
    public int animationDuration = 0;
    public int itemDelay = 0;
    public int itemSize = 0;
    public float animationProgress = 0;
    public boolean opening = false;
    public TimeInterpolator interpolator = new OvershootInterpolator();

    public SidebarListView(Context context) {
        super(context);
        initialize();
    }

    public SidebarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public SidebarListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        animationStart = 0;
    }

    @Override
    public void computeScroll() {
        super.computeScroll();

        // A start time of 0 means no animation is running; clearAnimation resets it, which stops
        // the per-frame updates.
        if (animationStart != 0) {
            int progress = (int) (AnimationUtils.currentAnimationTimeMillis() - animationStart);

            // Past the end, progress is pinned to exactly 1 so the rows settle in place; before
            // the end, the next frame is scheduled.
            if (progress >= animationDuration) {
                animationProgress = 1;
                clearAnimation();
            } else {
                animationProgress = (float) progress / animationDuration;
                ViewUtils.postInvalidateOnAnimation(this);
            }

            // Children are invalidated so getChildStaticTransformation runs again with the new
            // progress.
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).invalidate();
            }
        }
    }

    public final void initialize() {
        setClipToPadding(true);
    }

    public final void runAnimation(boolean opening, int duration) {
        animationDuration = duration;

        Animation animation = new Animation() {};
        animation.setDuration(duration);

        startAnimation(animation);

        animationStart = AnimationUtils.currentAnimationTimeMillis();
        animationProgress = 0;
        this.opening = opening;

        setStaticTransformationsEnabled(true);
        invalidate();
    }

    @Override
    public boolean getChildStaticTransformation(View child, Transformation t) {
        // Integer.MAX_VALUE marks a child not found among the current children; such a child is
        // drawn untransformed.
        int position = Integer.MAX_VALUE;

        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) == child) {
                position = getItemParams(i).position;
                break;
            }
        }

        if (position != Integer.MAX_VALUE) {
            t.setTransformationType(Transformation.TYPE_MATRIX);
            t.getMatrix().reset();

            float progress;
            if (opening) {
                final float start = itemDelay * (float) position;
                // Each row moves during its own itemSize-millisecond window, which starts
                // itemDelay times its position into the animation. Example: itemSize 300, delay 50
                // and 5 rows give a duration of 500; row 2 starts at 100 ms, and at progress 0.5
                // (250 ms) gets 500/300 × (0.5 − 0.2) = 0.5.
                progress = Math.min(1f, animationDuration / (float) itemSize * (animationProgress - start / animationDuration));
                progress = Math.max(0f, progress);
                progress = interpolator.getInterpolation(progress);
            } else {
                progress = 1 - animationProgress;
            }

            // Progress 0 places the row one full list width to the left and 1 leaves it in place;
            // overshoot values above 1 push it briefly to the right.
            t.getMatrix().postTranslate(-getWidth() * (1 - progress), 0);

            return true;
        }

        return false;
    }

    public void setClosingAnimation(int duration) {
        runAnimation(false, duration);
    }

    public void setOpeningAnimation(int count, int itemSize, int delay) {
        this.itemDelay = delay;
        this.itemSize = itemSize;

        // The last row starts at itemDelay × (count − 1) and runs for itemSize ms, which sets the
        // total length.
        final int duration = itemSize + itemDelay * (count - 1);
        runAnimation(true, duration);
    }
}
