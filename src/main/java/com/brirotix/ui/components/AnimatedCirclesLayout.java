/*
 * Hosts coloured oval views and keeps each one drifting and gently shrinking on a random loop
 * while the layout is attached to a window. setCircles replaces the children and stores the Circle
 * array, and addCircleViews builds one oval View per Circle from its gravity and dp margins,
 * optionally scaled to the screen's smallest width. A Choreographer callback chain, started in
 * onAttachedToWindow, calls Circle.animate on every frame. Each Circle starts a fresh
 * CircleAnimation from its current position whenever the previous one finishes.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.Gravity;
import android.view.View;

import com.brirotix.R;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import unnamed.ContentTypeStyleables;
import unnamed.Utilities;

public class AnimatedCirclesLayout extends FrameLayout implements Choreographer.FrameCallback {

    /**
     * Read on every frame by doFrame, so a new array set through setCircles takes effect on the
     * next frame without restarting the callback chain.
     */
    public Circle[] circles = new Circle[0];
    public boolean frameScheduled;
    public boolean attached;

    public AnimatedCirclesLayout(Context context) {
        this(context, null, 0);
    }

    public AnimatedCirclesLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnimatedCirclesLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs, defStyleAttr);
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // Cleared first so the scheduleFrame call below can post the next callback; with the flag
        // still set, the loop would stop after one frame.
        frameScheduled = false;
        // Nanoseconds become milliseconds, the unit CircleAnimation uses for start time and
        // duration; 2_500_000_000 ns gives 2500 ms.
        long currentTimeMs = frameTimeNanos / 1000000; // To Millis
        for (Circle circle : circles) {
            circle.animate(getContext(), currentTimeMs);
        }
        // Re-posts itself so the animation runs continuously. A callback already posted when the
        // view detaches still runs once, and then this call posts nothing because attached is
        // false.
        scheduleFrame();
    }

    public boolean scaleToScreen;

    /**
     * Without attrs, as from the one-argument constructor, scaleToScreen keeps its default false.
     * Because it is read in the constructor, it applies to every circle added later.
     */
    public final void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs == null)
            return;
        TypedArray attributes = context.obtainStyledAttributes(attrs, ContentTypeStyleables.AnimatedCirclesLayout, defStyleAttr, 0);
        scaleToScreen = attributes.getBoolean(0, false);
        attributes.recycle();
    }

    /**
     * Stores each new View in Circle.view, which animate later reads. Size and margins are in dp,
     * multiplied by screenScale and converted through Utilities.dpToPx, and the square view makes
     * the oval drawable a circle.
     */
    public final void addCircleViews(Context context, Circle[] circles) {
        float screenScale = 1f;
        if (scaleToScreen) {
            // Scales relative to a 320dp smallest width: at 360dp the factor is 1.125, so a 50dp
            // circle becomes 56.25dp before conversion.
            screenScale = context.getResources().getConfiguration().smallestScreenWidthDp / 320f;
        }
        for (Circle circle : circles) {
            View view = new View(context);
            circle.view = view;
            ShapeDrawable shapeDrawable = new ShapeDrawable();
            shapeDrawable.setShape(new OvalShape());
            shapeDrawable.getPaint().setColor(CircleColor.resolveColor(circle.color, context));
            view.setBackground(shapeDrawable);

            int size = Utilities.dpToPx(context, circle.size * screenScale);
            android.widget.FrameLayout.LayoutParams layoutParams = new android.widget.FrameLayout.LayoutParams(size, size, circle.gravity);
            // For right-aligned circles, marginStart is negated into rightMargin, so a positive
            // value still moves rightward. Circle(72, 20, ...) gets rightMargin -20dp and pokes
            // 20dp past the right edge, while marginStart -55 gives rightMargin 55dp and pulls it
            // inward.
            if ((circle.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                layoutParams.rightMargin = Utilities.dpToPx(context, -circle.marginStart * screenScale);
            } else {
                layoutParams.leftMargin = Utilities.dpToPx(context, circle.marginStart * screenScale);
            }
            // Bottom-aligned circles mirror this vertically: marginTop 96 becomes bottomMargin
            // -96dp, so the circle hangs partly below the bottom edge.
            if ((circle.gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
                layoutParams.bottomMargin = Utilities.dpToPx(context, -circle.marginTop * screenScale);
            } else {
                layoutParams.topMargin = Utilities.dpToPx(context, circle.marginTop * screenScale);
            }
            view.setLayoutParams(layoutParams);
            view.setAlpha(circle.alpha);

            addView(view);
        }
    }

    public final void scheduleFrame() {
        if (!frameScheduled && attached) {
            frameScheduled = true;
            Choreographer.getInstance().postFrameCallback(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Set before scheduleFrame, which refuses to post while the flag is false; each attach
        // restarts the frame loop.
        attached = true;
        scheduleFrame();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // No callback is removed here; clearing the flag only stops the next doFrame from
        // re-posting.
        attached = false;
    }

    /**
     * Drops the previous children first. The new Circles get fresh views, and this overwrites any
     * view a Circle still held.
     */
    public void setCircles(Circle[] circles) {
        removeAllViews();
        this.circles = circles;
        addCircleViews(getContext(), circles);
    }

    /**
     * Static description of one circle (dp size and margins, gravity flags, colour, alpha) plus
     * the view and animation bound to it at runtime. A Circle array passed to more than one layout
     * stays bound to the last one.
     */
    public static class Circle {
        public final int size;
        public final int gravity;
        public final int marginStart;
        public final int marginTop;
        public final float alpha;
        public final CircleColor color;
        public View view;
        public CircleAnimation animation;

        public Circle(int size, int marginStart, int marginTop, int gravity, CircleColor color, float alpha) {
            this.size = size;
            this.gravity = gravity;
            this.marginStart = marginStart;
            this.marginTop = marginTop;
            this.color = color;
            this.alpha = alpha;
        }

        /**
         * Starts from the view's current translation and scale, so each new segment continues from
         * where the last frame left the view. animate sets both scales to the same value, so only
         * scaleX is read.
         */
        public final void startAnimation(Context context, long currentTimeMillis) {
            float translationX = view.getTranslationX();
            float translationY = view.getTranslationY();
            animation = new CircleAnimation(context, currentTimeMillis, view.getScaleX(), translationX, translationY);
        }

        /**
         * Requires view to have been set by addCircleViews. On the first call animation is null,
         * so a segment starts and nothing moves that frame. Later calls update progress and either
         * apply the interpolated values or, once the segment finishes, start a new one from the
         * view's current state.
         */
        public void animate(Context context, long currentTimeMs) {
            if (animation != null) {
                animation.update(currentTimeMs);
            }
            boolean needStartAnimation = animation == null || animation.isFinished();
            if (needStartAnimation) {
                startAnimation(context, currentTimeMs);
            } else {
                float x = animation.interpolateX();
                float y = animation.interpolateY();
                view.setTranslationX(x);
                view.setTranslationY(y);
                view.setScaleX(animation.interpolateScale());
                view.setScaleY(animation.interpolateScale());
            }
        }
    }

    public enum CircleColor {
        LIME, LIGHT_LIME, GINGER, LIGHT_GINGER, TEAL, GREEN;

        /**
         * Filled on the first lookup of each constant and shared by all callers. A colour is
         * resolved from the Resources of whichever Context asked first.
         */
        public static final Map<CircleColor, Integer> colorCache = new HashMap<>(values().length);

        public static int resolveColor(CircleColor color, Context context) {
            return color.getColor(context);
        }

        public final int getColor(Context context) {
            Map<CircleColor, Integer> cache = colorCache;
            Integer color = cache.get(this);
            if (color != null) {
                return color;
            }
            switch (this) {
                case LIME:
                    color = context.getResources().getColor(R.color.this_day_lime);
                    break;
                case LIGHT_LIME:
                    color = context.getResources().getColor(R.color.dialog_circle_light_lime);
                    break;
                case GINGER:
                    color = context.getResources().getColor(R.color.this_day_ginger);
                    break;
                case LIGHT_GINGER:
                    color = context.getResources().getColor(R.color.dialog_circle_light_ginger);
                    break;
                case TEAL:
                    color = context.getResources().getColor(R.color.this_day_teal);
                    break;
                case GREEN:
                    color = context.getResources().getColor(R.color.green);
                    break;
            }
            cache.put(this, color);
            return color;
        }
    }

    /**
     * One random drift segment: it moves linearly from the start translation to a random target
     * near zero, and from the start scale to a random value just below 1. progress is set only by
     * update and is never clamped, so a late frame can overshoot slightly.
     */
    public static class CircleAnimation {
        public final long duration;
        public final long startTime;
        public final float startX;
        public final float startY;
        public final float endX;
        public final float endY;
        public final float startScale;
        public final float endScale;
        public float progress;
        public Random random = new Random();

        public CircleAnimation(Context context, long currentTimeMillis, float startScale, float startX, float startY) {
            this.startTime = currentTimeMillis;
            // Ranges from 1500 to 5499 ms, since nextInt(4000) returns 0 to 3999.
            this.duration = 1500 + random.nextInt(4000);
            this.startScale = startScale;
            // nextFloat is in [0, 1), so endScale lies in (0.93, 1] and the circle shrinks by at
            // most 7%.
            this.endScale = 1 - random.nextFloat() * 0.07f;
            final int randomBound = Utilities.dpToPx(context, 24);
            this.startX = startX;
            this.startY = startY;
            // Integer target centred on zero: if randomBound is 72 px, endX is 36 minus 0..71, so
            // it runs from -35 to 36 px. endY is drawn from the same range independently.
            this.endX = (randomBound / 2) - random.nextInt(randomBound);
            this.endY = (randomBound / 2) - random.nextInt(randomBound);
        }

        public float interpolateX() {
            return startX + progress * (endX - startX);
        }

        public float interpolateY() {
            return startY + progress * (endY - startY);
        }

        public float interpolateScale() {
            return startScale + progress * (endScale - startScale);
        }

        public boolean isFinished() {
            // The segment counts as finished just before it reaches its target. animate then
            // starts the next segment from wherever the view was last placed.
            return progress > 0.99f;
        }

        public void update(long currentTimeMs) {
            // Float division of elapsed time by duration: with startTime 1000, duration 2000 and a
            // current time of 2500, progress is 0.75.
            progress = (float) (currentTimeMs - startTime) / duration;
        }
    }

    /**
     * D repeats A's eight circles and adds five more, including bottom-anchored ones, and B and C
     * differ mainly in their offsets. Every layout given the same preset shares its Circle
     * instances.
     */
    public static final Circle[] presetCirclesA;
    public static final Circle[] presetCirclesB;
    public static final Circle[] presetCirclesC;
    public static final Circle[] presetCirclesD;

    static {
        presetCirclesA = new Circle[]{
            new Circle(50, 35, -29, Gravity.TOP | Gravity.LEFT, CircleColor.GINGER, 1f),
            new Circle(104, -40, -44, Gravity.TOP | Gravity.LEFT, CircleColor.LIME, 0.7f),
            new Circle(20, 32, 39, Gravity.TOP | Gravity.LEFT, CircleColor.TEAL, 1f),
            new Circle(72, 20, -15, Gravity.TOP | Gravity.RIGHT, CircleColor.TEAL, 1f),
            new Circle(16, -119, -4, Gravity.TOP | Gravity.RIGHT, CircleColor.TEAL, 1f),
            new Circle(31, -55, -19, Gravity.TOP | Gravity.RIGHT, CircleColor.LIME, 0.7f),
            new Circle(18, -12, 47, Gravity.TOP | Gravity.RIGHT, CircleColor.LIME, 0.7f),
            new Circle(35, -33, 19, Gravity.TOP | Gravity.RIGHT, CircleColor.GINGER, 0.75f)
        };
        presetCirclesB = new Circle[]{
            new Circle(35, 43, 11, Gravity.TOP | Gravity.LEFT, CircleColor.LIME, 1f),
            new Circle(16, -2, 31, Gravity.TOP | Gravity.LEFT, CircleColor.GREEN, 0.15f),
            new Circle(8, 26, 73, Gravity.TOP | Gravity.LEFT, CircleColor.LIGHT_GINGER, 0.73f),
            new Circle(33, 91, 88, Gravity.TOP | Gravity.LEFT, CircleColor.LIGHT_GINGER, 0.57f),
            new Circle(41, -108, 0, Gravity.TOP | Gravity.RIGHT, CircleColor.LIGHT_LIME, 1f),
            new Circle(37, -88, 5, Gravity.TOP | Gravity.RIGHT, CircleColor.GREEN, 0.57f),
            new Circle(12, -10, 17, Gravity.TOP | Gravity.RIGHT, CircleColor.LIGHT_GINGER, 0.57f),
            new Circle(30, -29, 69, Gravity.TOP | Gravity.RIGHT, CircleColor.GREEN, 0.15f),
            new Circle(9, -32, 91, Gravity.TOP | Gravity.RIGHT, CircleColor.LIGHT_GINGER, 0.57f)
        };
        presetCirclesC = new Circle[]{
            new Circle(35, 39, 5, Gravity.TOP | Gravity.LEFT, CircleColor.LIME, 1f),
            new Circle(16, -2, 25, Gravity.TOP | Gravity.LEFT, CircleColor.GREEN, 0.15f),
            new Circle(8, 26, 67, Gravity.TOP | Gravity.LEFT, CircleColor.LIGHT_GINGER, 0.73f),
            new Circle(33, 108, 88, Gravity.TOP | Gravity.LEFT, CircleColor.LIGHT_GINGER, 0.57f),
            new Circle(37, 126, 3, Gravity.TOP | Gravity.LEFT, CircleColor.GREEN, 0.57f),
            new Circle(45, -62, 45, Gravity.TOP | Gravity.RIGHT, CircleColor.LIME, 0.66f),
            new Circle(12, -10, 11, Gravity.TOP | Gravity.RIGHT, CircleColor.LIGHT_GINGER, 0.57f),
            new Circle(30, -29, 63, Gravity.TOP | Gravity.RIGHT, CircleColor.GREEN, 0.15f),
            new Circle(9, -32, 85, Gravity.TOP | Gravity.RIGHT, CircleColor.LIGHT_GINGER, 0.57f)
        };
        presetCirclesD = new Circle[]{
            new Circle(50, 35, -29, Gravity.TOP | Gravity.LEFT, CircleColor.GINGER, 1f),
            new Circle(104, -40, -44, Gravity.TOP | Gravity.LEFT, CircleColor.LIME, 0.7f),
            new Circle(20, 32, 39, Gravity.TOP | Gravity.LEFT, CircleColor.TEAL, 1f),
            new Circle(72, 20, -15, Gravity.TOP | Gravity.RIGHT, CircleColor.TEAL, 1f),
            new Circle(16, -119, -4, Gravity.TOP | Gravity.RIGHT, CircleColor.TEAL, 1f),
            new Circle(31, -55, -19, Gravity.TOP | Gravity.RIGHT, CircleColor.LIME, 0.7f),
            new Circle(18, -12, 47, Gravity.TOP | Gravity.RIGHT, CircleColor.LIME, 0.7f),
            new Circle(35, -33, 19, Gravity.TOP | Gravity.RIGHT, CircleColor.GINGER, 0.75f),
            new Circle(216, 99, 96, Gravity.BOTTOM | Gravity.RIGHT, CircleColor.LIME, 0.7f),
            new Circle(50, 2, -149, Gravity.BOTTOM | Gravity.LEFT, CircleColor.GINGER, 0.4f),
            new Circle(72, 74, -48, Gravity.BOTTOM | Gravity.LEFT, CircleColor.TEAL, 1f),
            new Circle(104, -65, 116, Gravity.TOP | Gravity.RIGHT, CircleColor.TEAL, 0.52f),
            new Circle(34, -64, 192, Gravity.TOP | Gravity.RIGHT, CircleColor.TEAL, 1f)
        };
    }
}
