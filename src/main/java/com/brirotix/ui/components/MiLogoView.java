/*
 * Draws four colored, pulsing dots and animates them in and out. show and hide set the timing
 * state and return how long the animation will last. update advances that state on each
 * Choreographer frame while the view is shown, and runs the finish listener when an intro or outro
 * completes. onDraw turns the recorded frame time into dot offsets, sizes and alpha. The loop
 * stops when the view is not shown; attaching or a visibility change restarts it.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import unnamed.ColorIds;

/**
 * Just a moving/scaling logo.
 */
public class MiLogoView extends View {

  public MiLogoView(Context context) {
    super(context);
    initSize();
  }

  public MiLogoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initSize();
  }

  public MiLogoView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initSize();
  }

  /**
   * Measures the box that holds every dot at its farthest displacement. At density 2, the second
   * dot gives maxX = 11.5 + (17.1 + 250) * 2 = 545.7 dp, or 1091 px. The first dot gives maxY = 2
   * + (23.5 + 100) * 2 = 249 dp, or 498 px. dots is already built here because field initializers
   * run before the constructor body.
   */
  public final void initSize() {
    setWillNotDraw(false);

    float maxX = 0;
    float maxY = 0;
    for (MovingDot movingDot : dots) {
      maxX = Math.max(maxX, Math.abs(movingDot.x) + (movingDot.radius + Math.abs(movingDot.dx)) * 2);
      maxY = Math.max(maxY, Math.abs(movingDot.y) + (movingDot.radius + Math.abs(movingDot.dy)) * 2);
    }

    final float density = getResources().getDisplayMetrics().density;
    measuredWidth = (int) (maxX * density);
    measuredHeight = (int) (maxY * density);

    setMinimumWidth(measuredWidth);
    setMinimumHeight(measuredHeight);
  }

  /**
   * x, y and radius are dp offsets from the center, and dx, dy are each dot's displacement at the
   * start of the intro. The phases stagger the pulses by a quarter cycle.
   */
  public final MovingDot[] dots = new MovingDot[] {
      new MovingDot(0f, 2f, 23.5f, getResources().getColor(ColorIds.logo_green), 0.0, 0f, -100f),
      new MovingDot(-11.5f, 4.5f, 17.1f, getResources().getColor(ColorIds.logo_dark_green), 0.25, -250f, 0f),
      new MovingDot(13f, 8.5f, 14.57f, getResources().getColor(ColorIds.logo_lime_green), 0.5, 0f, 100f),
      new MovingDot(17.25f, -5.25f, 11.4f, getResources().getColor(ColorIds.logo_yellow), 0.75, 250f, 0f),
  };

  public int measuredWidth, measuredHeight;

  public long animStartTime = 0;
  public long animDuration = 0;
  public boolean animatingIn = false;
  public boolean animatingOut = false;

  public long lastFrameTime;

  /**
   * Keeps at most one frame callback queued, however often update is called.
   */
  public boolean frameCallbackPending;

  public Runnable finishListener;

  public void setAnimationFinishedListener(Runnable listener) {
    finishListener = listener;
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (isShown()) {
      update();
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // size is always fixed
    setMeasuredDimension(measuredWidth, measuredHeight);
  }

  @Override
  public void onVisibilityChanged(View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    if (isShown()) {
      update();
    }
  }

  private void onFrame(long frameTimeNanos) {
    frameCallbackPending = false;
    update();
  }

  /**
   * The intro lasts 1500 ms, and that is the value returned.
   */
  public long show() {
    animatingOut = false;
    animatingIn = true;
    animStartTime = AnimationUtils.currentAnimationTimeMillis();
    animDuration = 1500;

    startAnimation(new Animation() {
      {
        setDuration(1000);
        setRepeatCount(Animation.INFINITE);
      }
    });
    return animDuration;
  }

  public final void update() {
    long currentTime = lastFrameTime = AnimationUtils.currentAnimationTimeMillis();
    // check if we have something to do
    if (animatingIn || animatingOut) {
      // Both flags are set when hide came during the intro. Once the intro ends, the 1000 ms outro
      // starts exactly at its end, and if that has also passed, the animation finishes in the same
      // call.
      if (animStartTime + animDuration <= currentTime) {
        if (animatingIn && animatingOut) {
          animatingIn = false;
          animStartTime += animDuration;
          animDuration = 1000;
          if (animStartTime + animDuration <= currentTime) {
            animatingOut = false;
            clearAnimation();
            if (finishListener != null) {
              finishListener.run();
            }
          }
        } else {
          animatingOut = animatingIn = false;
          clearAnimation();
          if (finishListener != null) {
            finishListener.run();
          }
        }
      }
    }
    // only redraw if it's on screen
    if (isShown()) {
      // and keep the animation loop running
      invalidate();
      // Each frame schedules the next, so the loop continues only while isShown stays true.
      if (!frameCallbackPending) {
        frameCallbackPending = true;
        Choreographer.getInstance().postFrameCallback(this::onFrame);
      }
    }
  }

  public long hide() {
    // If no frame was drawn in the last second, the loop is not running. No outro is started and 0
    // is returned.
    long currentTime = AnimationUtils.currentAnimationTimeMillis();
    // check if the view has been drawn during the last second
    if (currentTime - lastFrameTime > 1000) {
      //  we're done here
      animStartTime = lastFrameTime;
      animDuration = 1000;
      return 0;
    }
    // When an outro is already scheduled, returns its remaining time, plus 1000 ms if it still
    // waits behind the intro.
    if (animatingOut) {
      return animStartTime + animDuration - currentTime + (animatingIn ? 1000 : 0);
    }
    // Example: an intro started at 0 for 1500 ms and a hide at 1000 return 0 + 1000 + 1500 - 1000
    // = 1500.
    if (animatingIn && animStartTime + animDuration > currentTime) {
      // flag the outro to run after the current intro
      animatingOut = true;
      // and return 1 second + the current remaining time
      return animStartTime + 1000 + animDuration - currentTime;
    }
    // Otherwise a 1000 ms outro starts now.
    animatingOut = true;
    animatingIn = false;
    animStartTime = AnimationUtils.currentAnimationTimeMillis();
    animDuration = 1000;
    startAnimation(new Animation() {
      {
        setDuration(1000);
        setRepeatCount(Animation.INFINITE);
      }
    });
    return animDuration;
  }

  @Override
  public void onDraw(Canvas canvas) {
    final float centerX = (getPaddingLeft() + (getWidth() - getPaddingRight())) / 2f;
    final float centerY = (getPaddingTop() + (getHeight() - getPaddingBottom())) / 2f;
    final float density = getResources().getDisplayMetrics().density;
    float scale = 0, alpha = 1;
    if (animatingIn || animatingOut) {
      // t is the fraction of the phase elapsed at the last update; the outro runs it backwards
      // from 1 to 0.
      float t = (float) ((double)(lastFrameTime - animStartTime) / animDuration);
      if (!animatingIn) {
        t = 1 - t;
      }
      // A damped oscillation. At t = 0 scale is -1, so the second dot sits at -11.5 + (-250)(-1) =
      // 238.5 dp; at t = 1 it is 0 and the dots rest at x, y. Alpha reaches 1 once t passes 0.2,
      // so the outro fades only in its last fifth. When idle, scale is 0 and alpha is 1.
      scale = (float) (-Math.cos(t * Math.PI * 8) * Math.pow(1.0 - t, 4));
      alpha = Math.max(0, Math.min(1, t * 5));
    }
    // Drawing continues during an intro or outro even when the view is not VISIBLE.
    if (animatingIn || animatingOut || getVisibility() == VISIBLE) {
      for (MovingDot dot : dots) {
        // Size pulses by ±6% over 1334 ms and alpha between 0.2 and 1 over 667 ms.
        final float scaleAnim =
            (float)Math.sin((lastFrameTime % 1334d / 1334d + dot.phase) * 2 * Math.PI) * 0.06f + 1;
        final float alphaAnim =
            (float)Math.sin((lastFrameTime % 667d / 667d + dot.phase) * 2 * Math.PI) * 0.4f + 0.6f;
        dot.paint.setAlpha(Math.round(255f * alpha * alphaAnim));
        canvas.drawCircle(
            centerX + (dot.x + dot.dx * scale) * density,
            centerY + (dot.y + dot.dy * scale) * density,
            dot.radius * density * scaleAnim * alpha,
            dot.paint);
      }
    }
  }

  public static class MovingDot {

    public final float x, y, radius, dx, dy;

    public final Paint paint;

    public final double phase;

    public MovingDot(float x, float y, float radius, int color, double phase, float dx, float dy) {
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.x = x;
      this.y = y;
      this.radius = radius;
      paint.setColor(color);
      this.phase = phase;
      this.dx = dx;
      this.dy = dy;
    }
  }

}
