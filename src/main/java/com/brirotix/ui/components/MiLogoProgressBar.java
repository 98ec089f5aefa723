package com.brirotix.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import unnamed.ColorIds;

/**
 * An indefinite progress bar to be displayed in the center of the screen.
 */
public class MiLogoProgressBar extends View {

  /**
   * {@link #MiLogoProgressBar(Context, AttributeSet, int)} {@code (context, null, 0)}
   */
  public MiLogoProgressBar(Context context) {
    this(context, null);
  }

  /**
   * {@link #MiLogoProgressBar(Context, AttributeSet, int)} {@code (context, attrs, 0)}
   */
  public MiLogoProgressBar(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  /**
   * Public constructor which sets desired minimum width and height and calls
   * {@link #setWillNotDraw(boolean)} {@code (false)}.
   *
   * @see View#View(Context, AttributeSet, int)
   */
  public MiLogoProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
    // The dots are initialized after super() returns and before this body runs, so getResources is
    // usable in their initializer.
    super(context, attrs, defStyleAttr);
    setWillNotDraw(false);
    final float density = getResources().getDisplayMetrics().density;
    // A 64dp minimum; at density 2 that is 128 px.
    final float size = 64 * density;
    setMinimumWidth(Math.round(size));
    setMinimumHeight(Math.round(size));
  }

  /**
   * Sets measured width and height to values allowed by {@link #resolveSize(int, int)}
   * the minimum width/height.
   *
   * @see View#onMeasure(int, int)
   */
  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    setMeasuredDimension(
        resolveSize(getMinimumWidth(), widthMeasureSpec),
        resolveSize(getMinimumHeight(), heightMeasureSpec));
  }

  /**
   * Offsets and radii are in dp from the center. The phases are fractions of a cycle, so the dots
   * pulse a quarter cycle apart.
   */
  public final Dot[] dots = new Dot[] {
      new Dot(0f, 2f, 23.5f, getResources().getColor(ColorIds.logo_green), 0.0),
      new Dot(-11.5f, 4.5f, 17.1f, getResources().getColor(ColorIds.logo_dark_green), 0.25),
      new Dot(13f, 8.5f, 14.57f, getResources().getColor(ColorIds.logo_lime_green), 0.5),
      new Dot(17.25f, -5.25f, 11.4f, getResources().getColor(ColorIds.logo_yellow), 0.75),
  };

  /**
   * Draws the visible pattern if the view is visible and calls
   * {@link #postInvalidateOnAnimation()} to keep the animation running.
   *
   * @see View#onDraw(Canvas)
   */
  @Override
  public void onDraw(Canvas canvas) {
    final float centerX = (getPaddingLeft() + (getWidth() - getPaddingRight())) / 2f;
    final float centerY = (getPaddingTop() + (getHeight() - getPaddingBottom())) / 2f;
    final float density = getResources().getDisplayMetrics().density;
    // Shrinks the pattern when the view is smaller than its minimum, and never enlarges it. The
    // pivot is the view center, while the dots are placed around the padded center.
    final float scale = (float)Math.min(
        (float)getWidth() / getMinimumWidth(), (float)getHeight() / getMinimumHeight());
    if (scale < 1) {
      canvas.scale(scale, scale, getWidth() / 2f, getHeight() / 2f);
    }
    if (getVisibility() == VISIBLE) {
      for (Dot dot : dots) {
        final float scaleAnim =
            (float)Math.sin((getDrawingTime() % 1334d / 1334d + dot.phase) * 2 * Math.PI) * 0.06f + 1;
        final float alphaAnim =
            (float)Math.sin((getDrawingTime() % 667d / 667d + dot.phase) * 2 * Math.PI) * 0.4f + 0.6f;
        // Each Dot owns its Paint, so changing its alpha affects no other dot.
        dot.paint.setAlpha(Math.round(alphaAnim * 255));
        canvas.drawCircle(
            centerX + dot.x * density,
            centerY + dot.y * density,
            dot.radius * density * scaleAnim,
            dot.paint);
      }
      // Requests the next frame. The loop stops once the view is no longer VISIBLE.
      postInvalidateOnAnimation();
    }
  }

  /**
   * Internal class, contains information about x, y offset, radius, color and timing.
   */
  public static class Dot {

    public final float x, y, radius;

    public final Paint paint;

    public final double phase;

    public Dot(float x, float y, float radius, int color, double phase) {
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      this.x = x;
      this.y = y;
      this.radius = radius;
      paint.setColor(color);
      this.phase = phase;
    }
  }

}
