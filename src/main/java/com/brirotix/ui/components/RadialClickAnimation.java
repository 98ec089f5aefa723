/*
 * Draws a click ripple as a ring that grows and then empties over 500 ms. Each frame clears an
 * offscreen bitmap, draws a filled circle growing on a decelerate curve, and then punches out a
 * circle growing linearly. The ring between them is copied to the view.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.brirotix.R;

import unnamed.ThemeColors;

/**
 * Draws an expanding circle which is cleared by a second expanding circle
 * over 500 ms.
 */
public class RadialClickAnimation extends View {

    public int radius;
    public Paint fillPaint;
    public Paint bitmapPaint;
    public Paint clearPaint;
    public Interpolator interpolator;

    public Bitmap buffer;
    public Canvas bufferCanvas;

    public long startTime;

    // -----------------------------------------------------------------------
    // DEFAULT
    // -----------------------------------------------------------------------

    public RadialClickAnimation(Context c) {
        super(c);
        init();
    }

    public RadialClickAnimation(Context c, AttributeSet attrs) {
        super(c, attrs);
        init();
    }

    public RadialClickAnimation(Context c, AttributeSet attrs, int defStyle) {
        super(c, attrs, defStyle);
        init();
    }

    private void init() {
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bitmapPaint = new Paint();
        clearPaint = new Paint();
        interpolator = new DecelerateInterpolator();
        // With the start time at Long.MAX_VALUE, no ripple is drawn until startAnimation sets it.
        startTime = Long.MAX_VALUE;

        initPaints();
    }

    private float getRatio() {
        // Elapsed time divided by 500 ms, capped at 1.
        float ratio = (float) (AnimationUtils.currentAnimationTimeMillis() - startTime) / 500.0f;
        return ratio < 1.0f ? ratio : 1.0f;
    }

    public final void initPaints() {
        fillPaint.setColor(getResources().getColor(R.color.dark_green_33));
        // DST_OUT removes buffer pixels wherever this opaque paint draws.
        clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    }

    // -----------------------------------------------------------------------
    // INTERFACE
    // -----------------------------------------------------------------------

    /**
     * Starts the animation.
     */
    public void startAnimation() {
        startTime = AnimationUtils.currentAnimationTimeMillis();
        ThemeColors.postInvalidateOnAnimation(this);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Rebuilt on each measure, at least 1x1 because Bitmap.createBitmap rejects zero sizes;
        // the radius is half the width and also serves as the center.
        buffer = Bitmap.createBitmap(Math.max(1, getMeasuredWidth()), Math.max(1, getMeasuredHeight()), Bitmap.Config.ARGB_8888);
        bufferCanvas = new Canvas(buffer);
        radius = getMeasuredWidth() / 2;
    }

    @Override
    public void draw(Canvas c) {
        super.draw(c);

        float ratio = getRatio();

        // Clears the previous frame so that pixels punched out earlier do not remain.
        bufferCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        // At 250 ms the ratio is 0.5, so the fill reaches 1 - 0.5² = 0.75 of the radius while the
        // cut-out reaches 0.5, leaving a ring. At 500 ms both reach the full radius and nothing is
        // left.
        bufferCanvas.drawCircle(radius, radius, radius * interpolator.getInterpolation(ratio), fillPaint);
        bufferCanvas.drawCircle(radius, radius, radius * ratio, clearPaint);
        c.drawBitmap(buffer, 0, 0, bitmapPaint);

        // Schedules frames until the ratio reaches 1.
        if (ratio < 1.0) {
            ThemeColors.postInvalidateOnAnimation(this);
        }
    }
}
