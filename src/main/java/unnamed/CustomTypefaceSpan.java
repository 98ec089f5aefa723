package unnamed;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

/**
 * Draws the text it covers in a given typeface, and optionally in a given colour and size.
 */
public class CustomTypefaceSpan extends MetricAffectingSpan {
    public final Typeface typeface;
    public Integer color;
    /**
     * Text size in pixels; 0 keeps the size of the surrounding text.
     */
    public float textSize;

    public CustomTypefaceSpan(Typeface typeface) {
        this.typeface = typeface;
    }

    public CustomTypefaceSpan withColor(int color) {
        this.color = color;
        return this;
    }

    public CustomTypefaceSpan setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
        if (color != null) {
            paint.setColor(color);
        }
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        if (typeface != null) {
            paint.setTypeface(typeface);
        }
        if (textSize > 0) {
            paint.setTextSize(textSize);
        }
    }
}
