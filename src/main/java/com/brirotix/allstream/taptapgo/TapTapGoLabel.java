/*
 * TextView that paints a rounded selector pill behind its text and animates its text color between
 * drawable states. Selection animates selectorProgress toward 1, and deselection toward 0, with
 * overshooting interpolators. setSelectorState turns that progress into centred bounds and a
 * fade-in alpha, and drawSelector paints the result before the text. The attached flag stays false
 * until the first draw, so changes made before then jump straight to their final state instead of
 * animating.
 */
package com.brirotix.allstream.taptapgo;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.OvershootInterpolator;

import com.brirotix.ui.components.TextView;

import unnamed.ColorEvaluator;
import unnamed.ContentTypeStyleables;
import unnamed.NullDefaults;

public final class TapTapGoLabel extends TextView {
  public ValueAnimator colorAnimator;
  public ValueAnimator selectorAnimator;
  public boolean attached;
  /**
   * 0 hides the selector and 1 shows it at full width. The overshooting interpolators briefly push
   * it outside 0..1.
   */
  public float selectorProgress = 0F;
  public final int selectorWidth;
  public final int selectorHeight;
  public final Paint selectorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  public final RectF selectorBounds = new RectF();
  public final ColorStateList textColors;
  public int currentColor;

  public TapTapGoLabel(Context context) {
    this(context, null);
  }

  public TapTapGoLabel(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public TapTapGoLabel(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray array =
        context.obtainStyledAttributes(
            attrs, ContentTypeStyleables.TapTapGoLabel, defStyleAttr, 0);

    // Attribute indices in ContentTypeStyleables.TapTapGoLabel are 0 color, 1 height, 2 width and
    // 3 text colors. Any missing dimension or color reads as 0.
    selectorWidth = array.getDimensionPixelSize(2, 0);
    selectorHeight = array.getDimensionPixelSize(1, 0);

    selectorPaint.setStyle(Paint.Style.FILL);
    selectorPaint.setColor(array.getColor(0, 0));

    // Without text colors, every state uses opaque black.
    textColors = NullDefaults.orDefault(
        array.getColorStateList(3),
        ColorStateList.valueOf(0xFF000000));

    currentColor = textColors.getDefaultColor();
    setTextColor(currentColor);

    array.recycle();
  }

  private void onSelectorAnimationUpdate(ValueAnimator animator) {
    setSelectorState((float) animator.getAnimatedValue());
  }

  /**
   * With width 80 and height 20, value 0.1 gives iw 8, so w = max(20, 8) = 20 with alpha 255 × 0.4
   * = 102: a faint dot of the selector's height. Value 0.5 gives w 40 at full alpha. The pill
   * first fades in at minimum width, then widens from its centre.
   */
  private void setSelectorState(float value) {
    selectorProgress = value;

    float iw = selectorWidth * value;
    float w = Math.max(selectorHeight, iw);

    float tx = (getWidth() - w) / 2F;
    // Integer division, so the vertical offset rounds down to a whole pixel.
    float ty = (getHeight() - selectorHeight) / 2;

    selectorBounds.set(tx, ty, tx + w, ty + selectorHeight);
    selectorPaint.setAlpha((int) (255F * Math.max(0F, Math.min(1F, iw / selectorHeight))));
    invalidate();
  }

  @Override
  public void drawableStateChanged() {
    super.drawableStateChanged();

    // Falls back to the default color when no state in the list matches.
    int targetColor = textColors.getColorForState(getDrawableState(), textColors.getDefaultColor());

    if (currentColor != targetColor) {
      currentColor = targetColor;

      // A running animation is cancelled before the new one starts, so two animators never write
      // the text color at once.
      if (colorAnimator != null) {
        colorAnimator.cancel();
        colorAnimator = null;
      }

      if (attached && isShown()) {
        // Starts from the color currently shown, so a change arriving mid-animation continues from
        // there. It runs for 200 ms after a 100 ms delay.
        colorAnimator =
            ObjectAnimator.ofObject(
                this,
                TextView.TEXT_COLOR_PROPERTY,
                ColorEvaluator.getInstance(),
                getCurrentTextColor(),
                targetColor);
        colorAnimator.setDuration(200);
        colorAnimator.setStartDelay(100);
        colorAnimator.start();
      } else {
        setTextColor(targetColor);
      }
    }
  }

  public final void drawSelector(Canvas canvas) {
    if (selectorProgress != 0F) {
      // Half the smaller configured dimension, which keeps both ends round when the pill is wider
      // than tall.
      float radius = Math.min(selectorWidth, selectorHeight) / 2;
      canvas.drawRoundRect(selectorBounds, radius, radius, selectorPaint);
    }
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    attached = false;
  }

  @Override
  public void onDraw(Canvas canvas) {
    // Drawn before super.onDraw so the pill sits behind the text.
    drawSelector(canvas);
    super.onDraw(canvas);
    attached = true;
  }

  @Override
  public void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The bounds are centred on the view's size, so they must be recomputed whenever it changes.
    setSelectorState(selectorProgress);
  }

  @Override
  public void setSelected(boolean selected) {
    // Read before super changes the selected state; otherwise it would always compare equal.
    boolean changed = isSelected() != selected;
    super.setSelected(selected);

    if (changed) {
      if (selectorAnimator != null) {
        selectorAnimator.cancel();
        selectorAnimator = null;
      }

      if (attached && isShown()) {
        selectorAnimator =
            ValueAnimator.ofFloat(selectorProgress, selected ? 1F : 0F);

        selectorAnimator.addUpdateListener(
            animation -> onSelectorAnimationUpdate(animation));

        selectorAnimator.setDuration(400);
        selectorAnimator.setInterpolator(selected
            ? new OvershootInterpolator()
            : new AnticipateOvershootInterpolator());
        // Selecting waits 200 ms before the selector grows, while deselecting starts at once.
        selectorAnimator.setStartDelay(selected ? 200 : 0);
        selectorAnimator.start();
      } else {
        setSelectorState(selected ? 1F : 0F);
      }
    }
  }
}
