/*
 * Animates a filled wave and a second band above it, both traced from a cubic spline through seven
 * control points spread across the width. While running, frameTicker invalidates every 20 ms and
 * onDraw also calls postInvalidate; each frame moves every point 20 pixels toward a random target
 * and picks a new target once within 40 pixels. The first frame drawn while running puts all
 * points on the bottom edge and draws fresh targets. stop removes the ticker, flattens the points
 * and clears running, so onDraw then draws nothing.
 */
package com.brirotix.thisday.music.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Animatable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

import unnamed.CubicSpline;

public class WaveformView extends View implements Animatable {
    public Paint fillPaint, strokePaint;
    public Path fillPath, strokePath;

    public boolean running = false;
    /**
     * Bound to the constructing thread's Looper, so frameTicker runs on that thread.
     */
    public Handler handler = new Handler();

    public Random random;

    /**
     * Y coordinates from the top for the seven points at xPositions; getHeight() puts a point on
     * the bottom edge.
     */
    public double currentHeights[];
    public double xPositions[];
    public double xAnchors[];

    public double targetHeights[];
    public CubicSpline spline;

    public boolean initialized;

    public WaveformView(Context context) {
        super(context);
        init();
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public final void updateHeights() {
        int i = 0;

        while (i < 7) {
            // A positive diff means the point is below its target, so it rises by 20; within 40
            // pixels it stays put and gets a new target, e.g. current 200, target 130 gives 180,
            // then 160, then a new target.
            double diff = currentHeights[i] - targetHeights[i];
            if (Math.abs(diff) <= 40) {
                // new one
                targetHeights[i] = random.nextInt((int) (0.7d * getHeight() + 1)) + (0.3d * getHeight());
            }else{
                currentHeights[i] += (diff > 0 ? -1 : 1) * 20;
            }
            currentHeights[i] = currentHeights[i];
            i++;
        }

        // Rebuilt every frame from the new heights; xPositions stay as resetWaves set them.
        spline = new CubicSpline(xPositions, currentHeights, 7);
    }

    public final void drawWaves(Canvas c) {
        fillPath.reset();
        strokePath.reset();

        int explode = 0;
        double end = getWidth();
        int precis = 100;
        // Step between samples, truncated to whole pixels by the casts below: width 1050 gives
        // 10.5, used as 10, so the loop ends at x=990 and the right edge is added explicitly
        // afterwards.
        double pause = end/precis;
        double y;
        // The fill outline starts at the curve's right end, runs down the right edge, along the
        // bottom, up the left edge, then along the curve left to right, enclosing the area under
        // the wave.
        fillPath.moveTo(getWidth(), ((int) spline.interpolate(getWidth()) - explode));
        fillPath.lineTo(getWidth(),getHeight());
        fillPath.lineTo(0.0f,getHeight());
        fillPath.lineTo(0.0f, ((int) spline.interpolate(0.0f) - explode));
        strokePath.moveTo(0.0f, ((int) spline.interpolate(0.0f) - explode));
        for (int i = 0;i < precis; i++) {
            y = ((int) spline.interpolate(((int)pause)*i) - explode);
            fillPath.lineTo((((int)pause)*i), (int) y);
            strokePath.lineTo((((int)pause)*i), (int) y);
        }
        fillPath.lineTo(getWidth(), ((int) spline.interpolate(getWidth()) - explode));
        strokePath.lineTo(getWidth(), ((int) spline.interpolate(getWidth()) - explode));

        // Second wave runs back from right to left, raised above the first
        for (int i = 0;i < precis-1; i++) {
            // Each point on the way back is lifted by 30% of its distance to the bottom: height
            // 200 and y 150 gives 135, so the band is thicker where the wave is higher.
            int x = getWidth()-(((int)pause)*i);
            y = ((int) spline.interpolate(x) - explode);
            strokePath.lineTo(x, (int) (y - (getHeight() - y) * 0.3));
        }

        y = ((int) spline.interpolate(0.0f) - explode);

        // The backward loop stops one step short, so the left edge is added here to finish the
        // band.
        strokePath.lineTo(0.0f, (int) (y - (getHeight() - y) * 0.3));

        c.drawPath(fillPath, fillPaint);
        c.drawPath(strokePath, strokePaint);
    }



    public final void resetWaves() {
        int xInterval = getWidth() / 7;
        for (int i = 0; i < 7; i++) {
            // The last point is pinned to the full width so the spline spans the whole view: width
            // 700 gives x 0, 100, ..., 500 and then 700.
            xPositions[i] = i != 6?xInterval * i:getWidth();
            currentHeights[i] = getHeight();
        }
        spline = new CubicSpline(xPositions, currentHeights, 7);
    }

    public final void randomizeTargets() {
        int xInterval = getWidth() / 7;
        int yInterval = getHeight();
        for (int i = 0; i < 7; i++) {
            xAnchors[i] = i != 6?xInterval * i:getWidth();
            // nextInt gets a bound of 0.7h+1 plus an offset of 0.3h, so for height 200 targets
            // fall between 60 and 200, from 30% down to the bottom edge.
            targetHeights[i] = random.nextInt((int) (0.7d * getHeight() + 1)) + (0.3d * getHeight());
        }
    }

    public final void init() {
        random = new Random();

        xPositions = new double[7];
        currentHeights = new double[7];
        xAnchors = new double[7];
        targetHeights = new double[7];

        fillPath = new Path();
        fillPaint = new Paint();
        fillPaint.setAntiAlias(true);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);

        strokePath = new Path();
        strokePaint = new Paint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.FILL);
        strokePaint.setAntiAlias(true);
    }

    @Override
    public boolean isRunning() {
        return running;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!running) return;
        postInvalidate();
        // Sizes the points from the laid-out dimensions on the first running frame; initialized is
        // never cleared, so later starts go straight to updateHeights.
        if (!initialized) {
            resetWaves();
            randomizeTargets();
            initialized = true;
            drawWaves(canvas);
        }else{
            updateHeights();
            drawWaves(canvas);
        }
    }

    public void setFirstWaveColor(int color){
        fillPaint.setColor(color);
    }

    public void setSecondWaveColor(int color){
        strokePaint.setColor(color);
    }

    @Override
    public void start() {
        running = true;
        handler.removeCallbacks(frameTicker);
        handler.post(frameTicker);
        invalidate();
    }

    @Override
    public void stop() {
        handler.removeCallbacks(frameTicker);
        resetWaves();
        running = false;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Reposts the ticker on reattach only while running, since onDetachedFromWindow removed
        // it.
        if (running) {
            handler.removeCallbacks(frameTicker);
            handler.post(frameTicker);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(frameTicker);
        super.onDetachedFromWindow();
    }

    public Runnable frameTicker = new Runnable() {
        @Override
        public void run() {
            invalidate();
            handler.postDelayed(this, 20L); // 50 frames per sec
        }
    };
}
