/*
 * A view that, once started, draws a circle in the background color growing from a given center to
 * the farthest corner over 600 ms with decelerating easing. Each listed item whose point falls
 * inside the circle is reported once to the listener, with the elapsed time, and then removed from
 * the list. start records timing and geometry, posts the finish runnable 600 ms later and requests
 * animation frames. draw keeps requesting frames until 600 ms have passed. cancel only clears the
 * flag, so later draws paint nothing extra.
 */
package com.brirotix.mediaviewer.dragndrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.brirotix.R;

import java.util.List;

import unnamed.ViewUtils;

public class DropActionFinishAnimation extends View {

    /**
     * Called from draw for each item the circle reaches; timePassed is the milliseconds since
     * start.
     */
    public interface DropFinishListener {
        void onItemFinished(Pair<PointF, ?> item, long timePassed);
    }

    public final Paint paint = new Paint();
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Interpolator interpolator = new DecelerateInterpolator();

    public DropFinishListener finishListener;

    public long startTimeMillis;

    public int centerX, centerY, maxRadius, backgroundColor;

    public boolean animating = false;

    /**
     * Mutated during draw because reached items are removed, so the list given to start must be
     * modifiable and shrinks as the circle grows.
     */
    public List<Pair<PointF, ?>> items;

    public Runnable finishRunnable;

    public DropActionFinishAnimation(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The color is read from resources and then copied into the paint that draws the circle.
        backgroundColor = getResources().getColor(R.color.main_background);
        applyBackgroundColor();
    }

    public DropActionFinishAnimation(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        backgroundColor = getResources().getColor(R.color.main_background);
        applyBackgroundColor();
    }

    public void cancel() {
        animating = false;
    }

    public void applyBackgroundColor() {
        paint.setColor(backgroundColor);
    }

    public void start(int centerX, int centerY, List<Pair<PointF, ?>> items, DropFinishListener listener) {
        this.items = items;
        this.finishListener = listener;

        startTimeMillis = AnimationUtils.currentAnimationTimeMillis();
        this.centerX = centerX;
        this.centerY = centerY;
        // Distance from the center to the farthest of the four corners, so at full size the circle
        // covers the view; in a 1000x600 view centered at (200,150) the corners give 250, 813, 492
        // and 917, so maxRadius is 917. It reads getWidth and getHeight, so it needs a laid-out
        // view.
        maxRadius = (int) Math.max(Math.max(Math.hypot(centerX, centerY), Math.hypot(getWidth() - centerX, centerY)), Math.max(Math.hypot(centerX, getHeight() - centerY), Math.hypot(getWidth() - centerX, getHeight() - centerY)));

        animating = true;
        // Removing first keeps a restart from leaving the previous finish callback pending.
        handler.removeCallbacks(finishRunnable);
        handler.postDelayed(finishRunnable, 600);
        ViewUtils.postInvalidateOnAnimation(this);
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);

        if (!animating) {
            return;
        }

        long currentMillis = AnimationUtils.currentAnimationTimeMillis();
        // Fraction of the 600 ms run; at 300 ms t is 0.5 and the decelerate curve gives
        // 1-(1-0.5)^2 = 0.75, a radius of three quarters of maxRadius.
        float t = (currentMillis - startTimeMillis) / 600f;
        // Past 600 ms t is clamped and no new frame is requested, so the circle stays at full
        // radius on any later draw while animating is true.
        if (currentMillis - startTimeMillis > 600) {
            t = 1f;
        } else {
            ViewUtils.postInvalidateOnAnimation(this);
        }
        float radius = maxRadius * interpolator.getInterpolation(t);
        if (finishListener != null) {
            // Items reached by the growing circle are reported once and removed
            for (int i = 0; i < items.size(); i++) {
                PointF point = items.get(i).first;
                if (Math.hypot(point.x - centerX, point.y - centerY) <= radius) {
                    finishListener.onItemFinished(items.get(i), currentMillis - startTimeMillis);
                    // Stepping i back keeps the item that shifted into slot i from being skipped.
                    items.remove(i--);
                }
            }
        }

        // Drawn after super.draw so the circle covers the view's own content.
        canvas.drawCircle(centerX, centerY, radius, paint);
    }

    public void setFinishCallback(Runnable finishRunnable) {
        this.finishRunnable = finishRunnable;
    }
}
