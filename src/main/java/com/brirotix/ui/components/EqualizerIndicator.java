/*
 * Animates three column views to random heights, scaling each vertically from its bottom edge in a
 * chain that runs until stopped. start launches one chain per column from that column's last
 * recorded scale. Each finished step either starts the next or, once running is false, settles the
 * column at 0.1. pendingAnimations counts the steps in flight, and stop snaps all columns to 0.1
 * at once only when none are left. The column views are assigned by EqualizerIndicator_ after
 * inflation.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;

public abstract class EqualizerIndicator extends FrameLayout {

    public View leftColumn;
    public View rightColumn;
    public View centerColumn;

    public float leftScale = 1f;
    public float rightScale = 1f;
    public float centerScale = 1f;

    public boolean running = false;

    public int pendingAnimations = 0;

    public EqualizerIndicator(Context context) {
        super(context);
    }

    public EqualizerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EqualizerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void start() {
        running = true;
        animateColumn(centerColumn, centerScale);
        animateColumn(leftColumn, leftScale);
        animateColumn(rightColumn, rightScale);
    }

    public final void animateColumn(final View column, final float fromScale) {
        // Math.random gives a target in [0, 1); the next step starts from this target, so the
        // steps join without a jump.
        final float toScale = (float) Math.random();
        animateScale(column, fromScale, toScale, new Runnable() {
            public void run() {
                if (running) {
                    animateColumn(column, toScale);
                } else {
                    animateScale(column, toScale, 0.1f, null);
                }
            }
        });
    }

    public final void animateScale(final View column, float from, float to, final Runnable runnable) {

        // Scales only Y and pivots at the bottom (pivot Y 1.0 of the view), so columns grow and
        // shrink from their base; fill-after keeps the end scale shown.
        Animation scale = new ScaleAnimation(1f, 1f, from, to, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        scale.setFillAfter(true);
        scale.setFillEnabled(true);
        // Takes 400 ms per unit of scale change, so 0.2 to 0.7 lasts 200 ms and equal values last
        // 0 ms.
        scale.setDuration((int) (Math.abs(to - from) * 400));
        scale.setInterpolator(new LinearInterpolator());
        scale.setAnimationListener(new Animation.AnimationListener() {

            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                pendingAnimations--;
                if (runnable != null) {
                    runnable.run();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }
        });

        // Counted before starting, and the target is recorded at once, so a later start begins
        // from this step's end scale.
        pendingAnimations++;
        column.startAnimation(scale);
        setScaleFor(column, to);
    }

    public final void resetColumn(View column, float x) {
        // Zero-length animation that pins the column at scale x without touching
        // pendingAnimations.
        Animation scale = new ScaleAnimation(1f, 1f, x, x, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f);
        scale.setFillAfter(true);
        scale.setFillEnabled(true);
        scale.setDuration(0);
        column.startAnimation(scale);
    }

    public void stop() {
        running = false;
        // While steps are still in flight, each chain winds itself down to 0.1 when its current
        // step ends.
        if(pendingAnimations == 0) {
            centerScale = 0.1f;
            leftScale = 0.1f;
            rightScale = 0.1f;
            resetColumn(centerColumn, centerScale);
            resetColumn(leftColumn, leftScale);
            resetColumn(rightColumn, rightScale);
        }
    }

    public boolean isRunning() {
        return running;
    }

    public final void setScaleFor(View column, float x) {
        // Views other than the three columns are ignored.
        if (column == leftColumn) {
            leftScale = x;
        } else if (column == rightColumn) {
            rightScale = x;
        } else if (column == centerColumn) {
            centerScale = x;
        }
    }
}
