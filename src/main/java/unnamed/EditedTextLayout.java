/*
 * Wraps a StaticLayout to draw centered text whose lines sit on a fixed vertical pitch. Builder
 * makes the inner layout: from API level M the platform builder applies maxLines and end ellipsis
 * itself, and the wrapper's own limit becomes Integer.MAX_VALUE. On older levels the inner layout
 * has no line limit or ellipsis, and getLineCount applies the cap instead. Line text, directions,
 * padding and ellipsis come from the inner layout, while getLineTop and getLineDescent use
 * lineHeight and lineDescent. lineDescent stays 0 until setTextMetrics computes it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

public final class EditedTextLayout extends Layout {
    /**
     * Both statics are scratch objects reused by every instance's setTextMetrics; their contents
     * only mean something right after that call.
     */
    public static final FixedLineHeightSpan heightCalculator = new FixedLineHeightSpan(0);
    public static final Paint.FontMetricsInt sharedFontMetrics = new Paint.FontMetricsInt();

    public float textSize;
    public int lineHeight;
    public int lineDescent;
    public int maxLines;

    public final StaticLayout staticLayout;

    /**
     * Does work only when the size or line height differs from the stored one. The paint's metrics
     * for the new size pass through heightCalculator.chooseHeight set to lineHeight, and the
     * resulting bottom becomes the descent reported for every line.
     */
    public void setTextMetrics(float textSize, int lineHeight) {
        boolean changed = false;

        if (this.textSize != textSize) {
            this.textSize = textSize;
            changed = true;
        }
        if (this.lineHeight != lineHeight) {
            this.lineHeight = lineHeight;
            changed = true;
        }
        if (changed) {
            TextPaint paint = getPaint();
            paint.setTextSize(textSize);
            paint.getFontMetricsInt(sharedFontMetrics);
            heightCalculator.setHeight(lineHeight);
            heightCalculator.chooseHeight(null, 0, 0, 0, 0, sharedFontMetrics);
            lineDescent = sharedFontMetrics.bottom;
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Re-applies this layout's size first because the paint object was supplied by the caller
        // of Builder and may have been resized since.
        getPaint().setTextSize(textSize);
        super.draw(canvas);
    }

    @Override
    public int getBottomPadding() {
        return staticLayout.getBottomPadding();
    }

    @Override
    public int getEllipsisCount(int line) {
        return staticLayout.getEllipsisCount(line);
    }

    @Override
    public int getEllipsisStart(int line) {
        return staticLayout.getEllipsisStart(line);
    }

    @Override
    public boolean getLineContainsTab(int line) {
        return staticLayout.getLineContainsTab(line);
    }

    @Override
    public int getLineCount() {
        // On API M and later maxLines is Integer.MAX_VALUE, so the inner count stands; before
        // that, maxLines 2 with 5 wrapped lines gives 2.
        return Math.min(maxLines, staticLayout.getLineCount());
    }

    @Override
    public int getLineDescent(int line) {
        return lineDescent;
    }

    @Override
    public Directions getLineDirections(int line) {
        return staticLayout.getLineDirections(line);
    }

    @Override
    public int getLineStart(int line) {
        return staticLayout.getLineStart(line);
    }

    @Override
    public int getLineTop(int line) {
        return lineHeight * line;
    }

    @Override
    public int getParagraphDirection(int line) {
        return staticLayout.getParagraphDirection(line);
    }

    @Override
    public int getTopPadding() {
        return staticLayout.getTopPadding();
    }

    public EditedTextLayout(Builder builder) {
        // Every base argument is read from the one inner layout, so the base Layout agrees with it
        // on text, paint, width, alignment and spacing.
        super(Builder.getLayout(builder).getText(), Builder.getLayout(builder).getPaint(), Builder.getLayout(builder).getWidth(), Builder.getLayout(builder).getAlignment(),
                Builder.getLayout(builder).getSpacingMultiplier(), Builder.getLayout(builder).getSpacingAdd());

        this.staticLayout = Builder.getLayout(builder);
        this.lineHeight = Builder.getLineHeight(builder);
        this.maxLines = Builder.getMaxLines(builder);
    }

    public static class Builder {
        public final StaticLayout layout;
        public final int lineHeight;
        public final int maxLines;

        public Builder(CharSequence text, TextPaint textPaint,
                       int width, int lineHeight, int maxLines) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                layout = StaticLayout.Builder.obtain(text, 0, text.length(), textPaint, width)
                        .setAlignment(Alignment.ALIGN_CENTER)
                        .setIncludePad(false)
                        .setLineSpacing(0.0f, 1.0f)
                        .setMaxLines(maxLines)
                        .setBreakStrategy(android.text.Layout.BREAK_STRATEGY_HIGH_QUALITY)
                        .setHyphenationFrequency(android.text.Layout.HYPHENATION_FREQUENCY_NORMAL)
                        .setEllipsize(TextUtils.TruncateAt.END)
                        .build();
                this.maxLines = Integer.MAX_VALUE;
            } else {
                // The false and null arguments mean no include-pad and no ellipsizing.
                layout = new StaticLayout(text, 0, text.length(), textPaint, width, Alignment.ALIGN_CENTER, 1.0f, 0.0F,
                        false, null, 0);
                this.maxLines = maxLines;
            }
            this.lineHeight = lineHeight;
        }

        public static StaticLayout getLayout(Builder builder) {
            return builder.layout;
        }

        public static int getLineHeight(Builder builder) {
            return builder.lineHeight;
        }

        public static int getMaxLines(Builder builder) {
            return builder.maxLines;
        }

        public EditedTextLayout build3() {
            return new EditedTextLayout(this);
        }
    }

}
