/*
 * Custom-drawn button that morphs a rounded pill from the size of child 0 to the size of child 1
 * as position goes from 0 to 1. Along the way the fill blends toward circleColor, the outline
 * fades, a white chevron fades out and child 1 fades in. Two AnimatedToggle instances feed values
 * into the state. One drives circleColor and the label alpha through updateColors, and the other
 * drives arrowAlpha, which with position sets the view's own alpha. The button places itself
 * centred on the anchor view's bottom edge and repositions whenever it or the anchor is laid out.
 * It needs at least two children, and child 1 must be a TextView.
 */
package com.brirotix.allstream.taptapgo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.brirotix.R;
import com.brirotix.ui.components.FrameLayout;

import unnamed.AnimatedToggle;
import unnamed.ColorMath;
import unnamed.ContextColors;
import unnamed.Utilities;

public final class TapTapGoButton extends FrameLayout {
  /**
   * Null until setAnchor, and updatePosition does nothing while it is null.
   */
  public View anchorView;

  public final int endColor;
  public final int grayColor;
  /**
   * Alpha of the stroke color as loaded. drawButton scales the stroke's alpha down from it as
   * position rises.
   */
  public final int strokeAlpha;
  public final int arrowSize;
  public final int startColor;
  public final AnimatedToggle arrowAnimator;
  public final AnimatedToggle circleAnimator;
  public final Paint arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final Path arrowPath = new Path();
  public final RectF bounds = new RectF();

  /**
   * False from attach until the first onDraw, and passed into the animated decisions. State
   * changes before the first frame are therefore never animated.
   */
  public boolean attached;
  public float arrowAlpha = 1F;
  /**
   * Morph progress between child 0's size at 0 and child 1's size at 1. It starts at -1, so a
   * first setPosition with 0 or 1 is never skipped as unchanged.
   */
  public float position = -1F;
  public int circleColor;

  public TapTapGoButton(Context context) {
    this(context, null);
  }

  public TapTapGoButton(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TapTapGoButton(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    // Lets onDraw run for this container so drawButton can paint the pill behind the children.
    setWillNotDraw(false);

    fillPaint.setStyle(Paint.Style.FILL);
    startColor = ContextColors.getColor(getContext(), R.color.green);
    endColor = ContextColors.getColor(getContext(), R.color.green);
    grayColor = ColorMath.mixColors(
        ContextColors.getColor(getContext(), R.color.light_gray),
        ContextColors.getColor(getContext(), R.color.green_40));

    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setColor(ContextColors.getColor(getContext(), R.color.black_06));
    strokePaint.setStrokeWidth(Utilities.dpToPx(getContext(), 1F));
    strokeAlpha = strokePaint.getAlpha();
    circleColor = endColor;
    // Each toggle feeds its animated value into its own setter over 300 ms.
    circleAnimator = new AnimatedToggle(true)
        .setValueListener(value -> updateColors(value))
        .setDuration(300);
    arrowAnimator = new AnimatedToggle(true)
        .setValueListener(value -> setArrowAlpha(value))
        .setDuration(300);

    float strokeWidth = getResources().getDisplayMetrics().density;
    arrowPaint.setColor(ContextColors.getColor(getContext(), R.color.white));
    arrowPaint.setStyle(Paint.Style.STROKE);
    arrowPaint.setStrokeJoin(Paint.Join.ROUND);
    arrowPaint.setStrokeCap(Paint.Cap.ROUND);
    // A 1.5 dp line, since density is the pixel size of 1 dp.
    arrowPaint.setStrokeWidth(1.5F * strokeWidth);

    // The chevron sits in a 32 dp box. It runs from (12, 15) dp down to (16, 19) dp and back up to
    // (20, 15) dp, so its tip lies on the box's centre line x = 16.
    arrowSize = Utilities.dpToPx(context, 32);
    float lo = Utilities.dpToPx(context, 12);
    float hi = Utilities.dpToPx(context, 20);
    float y0 = Utilities.dpToPx(context, 15);
    float y1 = Utilities.dpToPx(context, 19);

    arrowPath.moveTo(lo, y0);
    arrowPath.lineTo((lo + hi) / 2, y1);
    arrowPath.lineTo(hi, y0);
  }

  private void updateColors(float value) {
    setCircleColor(ColorMath.blendColors(value, grayColor, endColor));
    // Value 0 gives the text 40% opacity, 0.5 gives 70%, and 1 gives full opacity.
    float alpha = 0.4F + 0.6F * value;
    setGoTextAlpha(alpha);
  }

  public final void drawButton(Canvas canvas) {
    View go = getChildAt(0);
    View text = getChildAt(1);

    float b_w = go.getWidth();
    float t_w = text.getWidth();

    // Linear interpolation between the two children's widths. With child 0 at 48 px, child 1 at
    // 120 px and position 0.5, w = 48 + 72 × 0.5 = 84. The height is derived the same way below.
    float w = b_w + (t_w - b_w) * position;

    float b_h = go.getHeight();
    float t_h = text.getHeight();

    float h = b_h + (t_h - b_h) * position;

    fillPaint.setColor(ColorMath.blendColors(position, startColor, circleColor));

    float translationX = (getWidth() / 2 - w / 2F);
    float translationY = (getHeight() / 2 - h / 2F);
    // Half the smaller side as corner radius keeps the ends fully round at every size.
    float r = Math.min(w, h) / 2F;

    bounds.set(translationX, translationY, w + translationX, h + translationY);
    canvas.drawRoundRect(bounds, r, r, fillPaint);

    // At position 0 the outline keeps its full alpha, and at position 1 it vanishes.
    strokePaint.setAlpha((int) (strokeAlpha * (1 - position)));
    canvas.drawRoundRect(bounds, r, r, strokePaint);

    // Opacity stays 1 up to position 0.6 and falls linearly to 0 at 0.8. For example, 0.7 gives
    // 0.5 and alpha round(127.5) = 128. At the starting position of -1, 9 is clamped to 1.
    float arrowOpacity = Math.max(0F, Math.min(1F, (0.8F - position) * 5F));
    int alpha = Math.round(255F * arrowOpacity);

    if (alpha != 0) {
      arrowPaint.setAlpha(alpha);

      // The centring offsets come from integer division, so odd differences round down to a whole
      // pixel.
      translationX = (getWidth() - arrowSize) / 2;
      translationY = (getHeight() - arrowSize) / 2;
      canvas.translate(translationX, translationY);
      canvas.drawPath(arrowPath, arrowPaint);
      // The inverse translate restores the canvas for the drawing that follows.
      canvas.translate(-translationX, -translationY);
    }
  }

  private void onAnchorLayoutChange(
      View view,
      int l,
      int t,
      int r,
      int b,
      int oldL,
      int oldT,
      int oldR,
      int oldB) {
    updatePosition();
  }

  private void setArrowAlpha(float alpha) {
    if (arrowAlpha != alpha) {
      arrowAlpha = alpha;
      updateAlpha();
    }
  }

  private void setCircleColor(int color) {
    if (circleColor != color) {
      circleColor = color;
      // drawButton is the only reader of circleColor, and there it is blended by position. A
      // redraw is requested only when position is nonzero.
      if (position != 0) {
        invalidate();
      }
    }
  }

  private void setGoTextAlpha(float alpha) {
    TextView text = (TextView) getChildAt(1);
    // Alpha 0.4 becomes 102 after truncation.
    int targetAlpha = (int) (alpha * 255);
    text.setTextColor(ColorMath.withAlpha(text.getCurrentTextColor(), targetAlpha));
  }

  public final void updateAlpha() {
    // The view is fully opaque when arrowAlpha or position is 1. For example, arrowAlpha 0 with
    // position 0.25 gives 1 − 1 × 0.75 = 0.25.
    setAlpha(1F - (1F - arrowAlpha) * (1F - position));
  }

  public final void updatePosition() {
    if (anchorView == null) {
      return;
    }

    // Horizontal centring compares widths only, with integer halves. Vertically, the button's
    // centre is placed on the anchor's bottom edge.
    setTranslationX(anchorView.getWidth() / 2 - getWidth() / 2);
    setTranslationY(anchorView.getY() + anchorView.getHeight() - getHeight() / 2);
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = false;
  }

  @Override
  public void onDraw(Canvas canvas) {
    drawButton(canvas);
    super.onDraw(canvas);
    attached = true;
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    updatePosition();
  }

  @Override
  public void setActivated(boolean activated) {
    super.setActivated(activated);
    // Animates only after the first draw, while shown, and when position is not 0.
    boolean animated = attached && isShown() && position != 0;
    circleAnimator.setChecked(activated, animated);
  }

  public void setAnchor(View anchor) {
    anchorView = anchor;
    // Each anchor layout change calls updatePosition, so the button follows the anchor's size and
    // place.
    anchorView.addOnLayoutChangeListener(
        (view, l, t, r, b, oldL, oldT, oldR, oldB) ->
            onAnchorLayoutChange(view, l, t, r, b, oldL, oldT, oldR, oldB));
  }

  public void setArrowVisible(boolean visible) {
    // Same gate as setActivated, except it skips animation when position is 1.
    boolean animated = attached && isShown() && position != 1;
    arrowAnimator.setChecked(visible, animated);
  }

  public void setPosition(float position) {
    if (this.position != position) {
      this.position = position;
      // Size, colors, place and the combined alpha all depend on position, so all are refreshed
      // together.
      invalidate();
      updatePosition();
      updateAlpha();

      View text = getChildAt(1);
      // The label fades in over the last fifth of the morph: 0.9 gives 0.5, 1 gives 1, and
      // anything at or below 0.8 gives 0.
      text.setAlpha(Math.max(0F, (position - 0.8F) * 5F));
    }
  }
}
