/*
 * A text view base that applies compound drawables and a drawable tint from its own styleable,
 * loading both through ColorResourceCache. The constructor reads the attributes once and hands
 * them to applyCompoundDrawables. When the static debugBounds flag is set, onDraw first fills the
 * text area in a colour chosen by isTextOutOfBounds and isTextEllipsized, then draws the text.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.util.AttributeSet;

import androidx.annotation.Keep;
import androidx.appcompat.widget.AppCompatTextView;

import unnamed.BaseTextViewStyleables;
import unnamed.ColorResourceCache;

public abstract class BaseTextView extends AppCompatTextView {
    /**
     * Static, so switching it affects every instance at its next draw; nothing here triggers a
     * redraw.
     */
    public static boolean debugBounds;

    public BaseTextView(Context context) {
        this(context, null);
    }

    public BaseTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, BaseTextViewStyleables.BaseTextView, defStyleAttr, 0);
        applyCompoundDrawables(context, attributes);
        attributes.recycle();
    }

    /**
     * Fills the area inside the compound padding: red when the text needs more room than that,
     * magenta when the last line is ellipsized, otherwise half-transparent blue. Out-of-bounds is
     * checked first, so red wins when both apply.
     */
    public final void drawTextBounds(Canvas canvas) {
        Paint paint = new Paint();
        if (isTextOutOfBounds()) {
            paint.setColor(0xFFFF0000);
        } else if (isTextEllipsized()) {
            paint.setColor(0xFFFF00FF);
        } else {
            paint.setColor(0x800083FF);
        }

        Rect rect = new Rect();
        rect.left = getCompoundPaddingLeft();
        rect.top = getCompoundPaddingTop();
        rect.right = getWidth() - getCompoundPaddingRight();
        rect.bottom = getHeight() - getCompoundPaddingBottom();
        canvas.drawRect(rect, paint);
    }

    /**
     * Drawables already set by the superclass act as defaults, and only positions with a resource
     * id here are replaced. An unset attribute never clears an existing drawable.
     */
    public final void applyCompoundDrawables(Context context, TypedArray attributes) {
        boolean isRelative = false;
        int drawableStartId = attributes.getResourceId(BaseTextViewStyleables.BaseTextView_android_drawableStart, 0);
        int drawableEndId = attributes.getResourceId(BaseTextViewStyleables.BaseTextView_android_drawableEnd, 0);
        // Start and end take precedence: if either is given, left and right are ignored and the
        // relative getter and setter are used. Otherwise the left and right ids are read into the
        // same variables and the absolute methods are used.
        if (drawableStartId != 0 || drawableEndId != 0) {
            isRelative = true;
        } else {
            drawableStartId = attributes.getResourceId(BaseTextViewStyleables.BaseTextView_android_drawableLeft, 0);
            drawableEndId = attributes.getResourceId(BaseTextViewStyleables.BaseTextView_android_drawableRight, 0);
        }
        int drawableTopId = attributes.getResourceId(BaseTextViewStyleables.BaseTextView_android_drawableTop, 0);
        int drawableBottomId = attributes.getResourceId(BaseTextViewStyleables.BaseTextView_android_drawableBottom, 0);

        final Drawable[] drawables;
        if (isRelative) {
            drawables = getCompoundDrawablesRelative();
        } else {
            drawables = getCompoundDrawables();
        }
        // Both getters return start or left, top, end or right, and bottom in that order, so the
        // indices line up in either mode.
        Drawable drawableStart = drawables[0];
        Drawable drawableTop = drawables[1];
        Drawable drawableEnd = drawables[2];
        Drawable drawableBottom = drawables[3];

        if (drawableStartId != 0) {
            drawableStart = ColorResourceCache.getDrawable(context, drawableStartId);
        }
        if (drawableTopId != 0) {
            drawableTop = ColorResourceCache.getDrawable(context, drawableTopId);
        }
        if (drawableEndId != 0) {
            drawableEnd = ColorResourceCache.getDrawable(context, drawableEndId);
        }
        if (drawableBottomId != 0) {
            drawableBottom = ColorResourceCache.getDrawable(context, drawableBottomId);
        }

        int drawableTintId = attributes.getResourceId(BaseTextViewStyleables.BaseTextView_android_drawableTint, 0);
        if (drawableTintId != 0) {
            final ColorStateList tintColor = ColorResourceCache.getColorStateList(context, drawableTintId);
            if (drawableStart != null) {
                // mutate comes before tinting so the tint stays on this drawable and does not
                // change other drawables loaded from the same resource. The tint covers every
                // non-null drawable, including those kept from the superclass.
                drawableStart.mutate();
                drawableStart.setTintList(tintColor);
            }
            if (drawableTop != null) {
                drawableTop.mutate();
                drawableTop.setTintList(tintColor);
            }
            if (drawableEnd != null) {
                drawableEnd.mutate();
                drawableEnd.setTintList(tintColor);
            }
            if (drawableBottom != null) {
                drawableBottom.mutate();
                drawableBottom.setTintList(tintColor);
            }
        }

        // Nothing is set when all four are null, which leaves the superclass's drawables as they
        // were. The intrinsic-bounds variant sizes each drawable to its own dimensions.
        if (drawableStart != null || drawableTop != null || drawableEnd != null || drawableBottom != null) {
            if (isRelative) {
                setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, drawableTop, drawableEnd, drawableBottom);
            } else {
                setCompoundDrawablesWithIntrinsicBounds(drawableStart, drawableTop, drawableEnd, drawableBottom);
            }
        }
    }

    /**
     * @return {@code true} if the {@link Layout} needs a wider {@link Layout#getLineWidth(int)} or a larger
     * {@link Layout#getHeight()} than this view has available.
     * This check takes the padding of the {@code TextView} into its calculation.
     */
    @Keep
    public boolean isTextOutOfBounds() {
        Layout layout = getLayout();
        if (layout == null)
            return false;
        final int textWidth = getWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight();
        final int textHeight = getHeight() - getCompoundPaddingTop() - getCompoundPaddingBottom();
        int lineWidth;
        if (layout.getLineCount() == 1) {
            lineWidth = (int) layout.getLineWidth(0);
        } else {
            lineWidth = layout.getWidth();
        }
        return lineWidth > textWidth || layout.getHeight() > textHeight;
    }

    /**
     * @return {@code true} if the last line of the {@link Layout} the {@code TextView} is displaying is ellipsized.
     *
     * @see #isTextOutOfBounds()
     */
    @Keep
    public boolean isTextEllipsized() {
        Layout layout = getLayout();
        if (layout == null)
            return false;
        int lineCount = layout.getLineCount();
        // Guards the lineCount - 1 index against a layout with no lines.
        if (lineCount > 0) {
            int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
            return ellipsisCount > 0;
        }
        return false;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawn before super.onDraw so the text paints over the rectangle.
        if (debugBounds) {
            drawTextBounds(canvas);
        }
        super.onDraw(canvas);
    }
}
