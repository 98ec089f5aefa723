/*
 * Draws a run of text as a filled rounded badge with its own typeface, size and color. getSize
 * measures the text and stores the badge rectangle and font metrics in fields, and draw then
 * reuses them, so draw relies on getSize having run first for the same text, as the span framework
 * calls them.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.style.ReplacementSpan;

import com.brirotix.R;

public final class BadgeSpan extends ReplacementSpan {
    public final int paddingHorizontal;
    public final int paddingVertical;
    public final float cornerRadius;
    public final int textColor;
    public final float textSize;
    public final RectF bounds = new RectF();
    public final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Typeface typeface;
    public final Paint.FontMetricsInt fontMetrics = new Paint.FontMetricsInt();

    public BadgeSpan(Context context) {
        paddingHorizontal = Utilities.dpToPx(context, 5);
        paddingVertical = Utilities.dpToPx(context, 2);
        cornerRadius = Utilities.dpToPx(context, 2);
        backgroundPaint.setStyle(Paint.Style.FILL);
        backgroundPaint.setColor(ContextColors.getColor(context, R.color.green));
        textColor = ContextColors.getColor(context, R.color.white);
        textSize = Utilities.spToPx(context, 8);
        typeface = TypefaceLoader.getTypeface(context.getResources(), 205);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int ignoredY, int ignoredBottom, Paint paint) {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(textColor);

        // bounds was sized at the origin in getSize; moving it to (x, top) places the badge
        // without a new allocation.
        bounds.offsetTo(x, top);
        canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, backgroundPaint);
        // fontMetrics.top is negative, so subtracting it moves the baseline below the padding:
        // with top -10 and 4 px padding the baseline sits 14 px under the line top.
        canvas.drawText(text, start, end, x + paddingHorizontal, top + paddingVertical - fontMetrics.top, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        paint.setTypeface(typeface);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        final int textWidth = (int) paint.measureText(text, start, end);
        // fm is left untouched, so the badge does not change the line's height metrics. Example:
        // 30 px of text with 10 px padding gives a width of 50.
        final int width = textWidth + paddingHorizontal * 2;

        paint.getFontMetricsInt(fontMetrics);
        bounds.set(0, 0, width, fontMetrics.bottom - fontMetrics.top + paddingVertical * 2);
        return width;
    }
}
