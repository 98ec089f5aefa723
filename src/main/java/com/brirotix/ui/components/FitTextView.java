/*
 * Shrinks the text size after normal measuring when the text, laid out at the content width, needs
 * more lines than getMaxLines(). onMeasure tries sizes through measureLayout, which sets each size
 * on the view's own paint, so the paint's prior size is restored before the final setTextSize.
 * Sizes are searched between 12sp and the size read at construction.
 */
package com.brirotix.ui.components;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;

import unnamed.Utilities;

/**
 * Shrinks the text size so that the text fits within the maximum number of lines.
 */
public class FitTextView extends TextView {
    /**
     * Captured once; every measure starts from it, so any later setTextSize is overwritten on the
     * next measure.
     */
    public final float originalTextSize;
    public final float minTextSize;

    public FitTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        originalTextSize = getTextSize();
        minTextSize = Utilities.spToPx(getResources(), 12.0f);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final float currentSize = getPaint().getTextSize();
        // Content width after compound padding, never negative.
        final int width = Math.max(0, getMeasuredWidth() - getCompoundPaddingLeft() - getCompoundPaddingRight());
        // Unbounded limits make each trial report its full line count; if the original size fits,
        // it is restored even after an earlier shrink.
        if (measureLayout(getText(), getPaint(), getLineSpacingExtra(), getLineSpacingMultiplier(), originalTextSize, width, Integer.MAX_VALUE, Integer.MAX_VALUE, false).getLineCount() <= getMaxLines()) {
            getPaint().setTextSize(currentSize);
            setTextSize(TypedValue.COMPLEX_UNIT_PX, originalTextSize);
            return;
        }

        // Four halvings leave min as either the 12sp floor or the largest tested size that fitted.
        // Example: from 48px down to 24px, if 36 and 39 fit but 42 and 40.5 do not, 39 is used.
        float min = minTextSize;
        float max = originalTextSize;

        // binary search between the minimum and the original size
        for (int i = 3; i >= 0; i--) {
            float size = (min + max) / 2;
            if (measureLayout(getText(), getPaint(), getLineSpacingExtra(), getLineSpacingMultiplier(), size, width, Integer.MAX_VALUE, Integer.MAX_VALUE, false).getLineCount() <= getMaxLines()) {
                min = size;
            } else {
                max = size;
            }
        }
        getPaint().setTextSize(currentSize);
        setTextSize(TypedValue.COMPLEX_UNIT_PX, min);
    }

    public static StaticLayout measureLayout(CharSequence source, TextPaint paint, float spacingAdd, float spacingMult, float textSize, int width, int lines, int firstLines, boolean firstExtend) {
        // Changes the passed paint's size as a side effect; callers sharing a paint must restore
        // it.
        paint.setTextSize(textSize);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // From API 23, lines caps the line count and firstLines and firstExtend are ignored;
            // older versions ignore lines.
            return createLayoutApi23(source, paint, spacingAdd, spacingMult, width, lines);
        } else {
            //noinspection deprecation
            return createLayoutLegacy(source, paint, spacingAdd, spacingMult, width, firstLines, firstExtend);
        }
    }

    @SuppressWarnings("deprecation")
    public static StaticLayout createLayoutLegacy(CharSequence source, TextPaint paint, float spacingAdd, float spacingMult, int width, int firstLines, boolean firstExtend) {
        // With firstExtend false, the first min(firstLines, length) characters are wrapped at
        // width and centred without ellipsis; with true, all text is laid out at unbounded width
        // and ellipsized at the end to width.
        return new StaticLayout(
            source,
            0,
            firstExtend ? source.length() : Math.min(firstLines, source.length()),
            paint,
            firstExtend ? Integer.MAX_VALUE : width, // width
            firstExtend ? Layout.Alignment.ALIGN_NORMAL : Layout.Alignment.ALIGN_CENTER, // alignment
            spacingMult,
            spacingAdd,
            false, // includePad
            firstExtend ? TextUtils.TruncateAt.END : null, // ellipsize
            firstExtend ? width : Integer.MAX_VALUE // ellipsizedWidth
        );
    }

    @TargetApi(23)
    public static StaticLayout createLayoutApi23(CharSequence source, TextPaint paint, float spacingAdd, float spacingMult, int width, int lines) {
        return StaticLayout.Builder.obtain(source, 0, source.length(), paint, width)
            .setAlignment(Layout.Alignment.ALIGN_CENTER)
            .setLineSpacing(spacingAdd, spacingMult)
            .setEllipsize(TextUtils.TruncateAt.END)
            .setMaxLines(lines)
            .build();
    }
}
