/*
 * Draws the current progress as text centered over the seek bar's thumb, using a paint set up once
 * in the constructor from styled attributes. On each draw the text comes from the progress text
 * provider when one is set, or from the plain progress number otherwise, and the text can be
 * switched off entirely.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.brirotix.R;

import unnamed.ContentTypeStyleables;
import unnamed.TypefaceLoader;

public class SeekBarWithText extends AppCompatSeekBar {

    public Paint textPaint;
    public Rect textBounds = new Rect();

    public ProgressTextProvider progressTextProvider;
    public boolean progressTextEnabled = true;

    public SeekBarWithText(Context context) {
        this(context, null, 0);
    }

    public SeekBarWithText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SeekBarWithText(Context context, AttributeSet attrs, int defStyleAttr){
        super(context, attrs, defStyleAttr);

        // Defaults when no attributes are given: color 0 and a 12 px size; a font id of -1 keeps
        // the paint's default typeface.
        int textColor = 0;
        int textFontSize = 12;
        int textFontId = -1;

        if(attrs != null){
            TypedArray a = context.obtainStyledAttributes(attrs, ContentTypeStyleables.SeekBarWithText, defStyleAttr, 0);
            // Indices: 0 text size, 1 text color, 2 font id; a missing color falls back to
            // R.color.green.
            textColor = a.getColor(1, context.getResources().getColor(R.color.green));
            textFontSize = a.getDimensionPixelSize(0, 12);
            textFontId = a.getInteger(2, -1);
            a.recycle();
        }

        textPaint = new TextPaint();
        textPaint.setColor(textColor);
        textPaint.setTextSize(textFontSize);
        if(textFontId >= 0){
            textPaint.setTypeface(TypefaceLoader.getTypeface(getResources(), textFontId));
        }
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    public synchronized void onDraw(Canvas canvas) {

        super.onDraw(canvas);

        if(progressTextEnabled){
            String progressText;
            if(progressTextProvider != null){
                progressText = progressTextProvider.format(getProgress(), getMax());
            }else{
                progressText = String.valueOf(getProgress());
            }
            textPaint.getTextBounds(progressText, 0, progressText.length(), textBounds);

            // Center of the thumb: the track spans width from left, and the thumb term shifts the
            // point by half a thumb at the start and back by half at the end. Example: a 200 px
            // view with padding 16, thumb offset 8 and a 16 px thumb gives left 8 and width 184,
            // so progress 0, 50 and 100 of 100 put the text at 16, 100 and 184.
            int left = getPaddingLeft()  - getThumbOffset();
            int right = getPaddingRight() - getThumbOffset();
            int width = getWidth() - left - right;
            float pct = (float) getProgress() / getMax();
            float dx = left + pct * width + getThumb().getIntrinsicWidth() * (0.5f - pct);
            // The baseline sits at the text's own height, so the text hangs from the top of the
            // view.
            canvas.drawText(progressText, dx, textBounds.height(), textPaint);
        }
    }

    public void setProgressTextEnabled(boolean enabled){
        progressTextEnabled = enabled;
    }

    public void setProgressTextProvider(ProgressTextProvider provider){
        progressTextProvider = provider;
    }

    public interface ProgressTextProvider{
        String format(int progress, int max);
    }
}
