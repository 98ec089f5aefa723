/*
 * Draws one tinted drawable with an optional pill-shaped count label overlapping its top-left
 * corner. init reads the styled attributes and sets up the paints. setCount rebuilds the label and
 * requests layout, because the label changes the measured width. It also changes the positions
 * onLayout computes for the drawable, the label background and the text, which onDraw paints in
 * that order.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.brirotix.R;

import unnamed.ColorResourceCache;
import unnamed.ContentTypeStyleables;
import unnamed.TypefaceLoader;
import unnamed.Utilities;

/**
 * A view to display a Drawable badge with an optional count label.
 */
public class MiDriveBadge extends View {

  /** The drawable to be rendered as badge. */
  public Drawable drawable;

  /**
   * Calls {@link #init(Context, AttributeSet)}.
   */
  public MiDriveBadge(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init(context, attrs);
  }

  /**
   * Calls {@link #init(Context, AttributeSet)}.
   */
  public MiDriveBadge(Context context, AttributeSet attrs) {
    super(context, attrs);
    init(context, attrs);
  }

  /**
   * Calls {@link #init(Context, AttributeSet)}.
   */
  public MiDriveBadge(Context context) {
    super(context);
    init(context, null);
  }

  /**
   * Initializes this MiDriveBadge with the given parameters.
   * @param context Context
   * @param attrs Attributes
   */
  public void init(Context context, AttributeSet attrs) {
    // Without this, onDraw is skipped. The paints already exist here because field initializers
    // run before the constructor body calls init.
    setWillNotDraw(false);

    textPaint.setTypeface(TypefaceLoader.getTypeface(getResources(), 205));
    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
    textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    textPaint.setColor(getResources().getColor(R.color.white));

    backgroundPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    backgroundPaint.setColor(getResources().getColor(R.color.green));
    backgroundPaint.setStyle(Paint.Style.FILL);

    badgePaddingX = Utilities.dpToPx(getResources(), 6);
    badgePaddingY = Utilities.dpToPx(getResources(), 4);
    badgeMargin = Utilities.dpToPx(getResources(), 4);

    TypedArray a = context
        .obtainStyledAttributes(attrs, ContentTypeStyleables.MiDriveBadge);

    // A resource id at index 3, loaded through ColorResourceCache, takes priority over the
    // drawable at index 0. Index 1 is the tint list and index 2 the centered flag.
    final int drawableResId = a.getResourceId(3, 0);
    if (drawableResId != 0) {
      drawable = ColorResourceCache.getDrawable(context, drawableResId);
    } else {
      drawable = a.getDrawable(0);
    }
    drawable.setTintList(a.getColorStateList(1));
    // The callback sends the drawable's invalidation requests to this view, and verifyDrawable
    // accepts them.
    drawable.setCallback(this);

    centered = a.getBoolean(2, false);

    a.recycle();
  }

  @Override
  public void drawableStateChanged() {
    super.drawableStateChanged();
    // The null check covers calls made before init has assigned drawable.
    if (drawable != null && drawable.isStateful()) {
      drawable.setState(getDrawableState());
    }
  }

  @Override
  public void onDraw(Canvas canvas) {
    drawable.draw(canvas);

    if (labelLayout != null) {
      // A corner radius of half the height fully rounds the short ends.
      float r = backgroundRect.height() / 2;
      canvas.drawRoundRect(backgroundRect, r, r, backgroundPaint);

      final int tc = canvas.save();
      canvas.translate(labelX, labelY);
      labelLayout.draw(canvas);
      canvas.restoreToCount(tc);
    }
  }

  @Override
  public boolean verifyDrawable(Drawable who) {
    return super.verifyDrawable(who) || who == drawable;
  }

  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom) {
    // The drawable keeps its intrinsic size. It is centered horizontally, or right-aligned with
    // badgeMargin to spare, and always centered vertically.
    final int width = drawable.getIntrinsicWidth();
    final int height = drawable.getIntrinsicHeight();
    int startX;
    if (centered) {
      startX = (getWidth() - width) / 2;
    } else {
      startX = getWidth() - width - badgeMargin;
    }
    final int startY = (getHeight() - height) / 2;
    drawable.setBounds(startX, startY, startX + width, startY + height);

    if (labelLayout != null) {
      float labelWidth = getLabelWidth();
      float labelHeight = getResources().getDisplayMetrics().density * 15;
      // The label background starts one padding up and left of the drawable's corner and is
      // labelWidth wide and 15dp tall. The text is centered inside it.
      backgroundRect.set(startX - badgePaddingX, startY - badgePaddingY,
          startX + labelWidth - badgePaddingX, startY + labelHeight - badgePaddingY);
      labelX = (labelWidth - labelTextWidth) / 2 + startX - badgePaddingX;
      labelY = (labelHeight - labelLayout.getHeight()) / 2 + startY - badgePaddingY;
    }
  }

  @Override
  public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    int desiredWidth;
    if (centered) {
      int drawableWidth = Math.max(0, drawable.getIntrinsicWidth());
      int labelWidth = getLabelWidth();
      // The same margin goes on both sides so the drawable stays centered, and it must also fit
      // the label's overhang. Example: drawable 48, badgeMargin 8, left padding 0, labelWidth 30
      // and badgePaddingX 12 give max(8, 0, 18) = 18 and a desired width of 84.
      int innerMargin = Math.max(Math.max(badgeMargin, getPaddingLeft()), labelWidth - badgePaddingX);
      desiredWidth = drawableWidth + innerMargin * 2;
    } else {
      int drawableWidth = Math.max(0, drawable.getIntrinsicWidth());
      int labelWidth = getLabelWidth();
      desiredWidth = drawableWidth + Math.max(badgeMargin * 2, labelWidth - badgePaddingX);
    }
    int measuredWidth = resolveSize(desiredWidth, widthMeasureSpec);
    // Height is taken as the spec size whatever the mode.
    int height = MeasureSpec.getSize(heightMeasureSpec);
    setMeasuredDimension(measuredWidth, height);
  }

  private int getLabelWidth() {
    // Returns the text width plus 5dp on each side, or 0 when no count is shown.
    return labelLayout != null ? labelTextWidth + Utilities.dpToPx(getResources(), 5) * 2 : 0;
  }

  /**
   * Sets the {@code centered} property to the given value.
   * @param centered Centered?
   */
  public void setCentered(boolean centered) {
    this.centered = centered;
    requestLayout();
  }

  /**
   * Sets the count shown in the badge label; a non-zero count also activates the view.
   * @param count The count
   */
  public void setCount(int count) {
    // Because count starts at Integer.MIN_VALUE, the first call runs even for 0.
    if (this.count != count) {
      this.count = count;
      setActivated(count != 0);

      if (count != 0) {
        String label = String.valueOf(count);
        // Rounds to the nearest pixel. The layout is exactly this wide, so the number stays on one
        // line.
        labelTextWidth = (int) (Layout.getDesiredWidth(label, textPaint) + 0.5f);
        labelLayout =
            new StaticLayout(label, textPaint, labelTextWidth, Layout.Alignment.ALIGN_NORMAL,
                1.0f, 0.0f, false);
      } else {
        labelLayout = null;
      }
      // Width and label placement both depend on the label, so measure and layout must run again.
      requestLayout();
    }
  }

  public final RectF backgroundRect = new RectF();

  public final TextPaint textPaint = new TextPaint();

  public final Paint backgroundPaint = new Paint();

  public StaticLayout labelLayout;

  public int labelTextWidth;

  public float labelX, labelY;

  public int badgePaddingX;

  public int badgePaddingY;

  public int badgeMargin;

  public int count = Integer.MIN_VALUE;

  public boolean centered = true;

}
