/*
 * Lays out a title and an optional subtitle for a card and draws them centered on a canvas. The
 * constructor clamps the density, builds both text layouts at the padded width, and derives the
 * block height and a fit scale from them. draw rescales the layouts for the target size, centers
 * them, and paints title, gap and subtitle in order inside a saved canvas state.
 */
package unnamed;

import android.graphics.Canvas;
import android.text.Layout;

public final class TextLayoutBlock {
    public final EditedTextLayout titleLayout;
    public final EditedTextLayout subtitleLayout;
    public final CardLayoutConfig textStyle;
    public final int textWidth;
    public final int textHeight;
    public final float scale;
    public CharSequence text;

    public TextLayoutBlock(
            CardLayoutConfig textStyle,
            CharSequence title,
            CharSequence subtitle,
            float screenDensity) {
        // Density is held to 1..2, so 3.0 becomes 2.0 and 0.75 becomes 1.0.
        screenDensity = Math.max(1f, Math.min(2f, screenDensity));

        this.textStyle = textStyle;
        this.text = title;

        int totalWidth = (int) (textStyle.getMaxWidth() * screenDensity);
        // Example: a max width of 150 at density 2 with padding 10 gives totalWidth 300 and
        // textWidth 280.
        this.textWidth = totalWidth - textStyle.getPadding() * 2;
        this.titleLayout = textStyle.getPrimaryText().buildLayout(title, textWidth);
        this.subtitleLayout = textStyle.getSecondaryText().buildLayout(subtitle, textWidth);
        // computeHeight reads both layouts, so it must run after they are built.
        this.textHeight = computeHeight();
        // This is the ratio of full width to height plus margins: with textHeight 100 and margin
        // 25, 300 / 150 gives 2.0.
        this.scale = (float) totalWidth / (textHeight + textStyle.getMargin() * 2);
    }

    public final int computeHeight() {
        int height = 0;
        if (titleLayout != null) {
            height += titleLayout.getHeight();

            if(subtitleLayout != null) {
                // The gap between title and subtitle is added only when both exist.
                height += textStyle.scale(1);
            }
        }

        if (subtitleLayout != null) {
            height += subtitleLayout.getHeight();
        }
        return height;
    }

    public void draw(Canvas canvas, int backgroundSize, int screenSize, int screenSizeWithMargin, float scale, float alpha, float topOffset) {
        float textScale = Math.min(2.3f, backgroundSize / textStyle.getMaxWidth());
        // textScale is capped at 2.3, and the canvas scale is capped so that its product with
        // textScale stays at most 2.3.
        float adjustedTextScale = Math.min(2.3f / textScale, scale);
        float topTextSpace = 0;
        if (titleLayout != null) {
            // The layouts are rescaled in place on every draw.
            textStyle.getPrimaryText().scaleLayout(titleLayout, textScale);
            if (topOffset > 0) {
                // A positive topOffset shifts the text so its first baseline lands on that offset.
                topTextSpace = topOffset - titleLayout.getLineBaseline(0);
            }
        }
        if (subtitleLayout != null) {
            textStyle.getSecondaryText().scaleLayout(subtitleLayout, textScale);
        }
        // x0 and y0 center the text in the target area, measured in canvas units after the scale.
        int x0 = (int) ((screenSize / adjustedTextScale - this.textWidth) / 2);
        int y0 = (int) ((screenSizeWithMargin / adjustedTextScale - this.textHeight * textScale) / 2 + topTextSpace);

        canvas.save();
        canvas.scale(adjustedTextScale, adjustedTextScale);
        canvas.translate(x0, y0);

        if (titleLayout != null) {
            textStyle.getPrimaryText().drawWithAlpha(canvas, titleLayout, alpha);

            if(subtitleLayout != null) {
                canvas.translate(0, titleLayout.getHeight() + textStyle.scale(textScale));
            }
        }
        if (subtitleLayout != null) {
            textStyle.getSecondaryText().drawWithAlpha(canvas, subtitleLayout, alpha);
        }
        // Restoring undoes the scale and translations, so later drawing on the canvas is
        // unaffected.
        canvas.restore();
    }

    public float getScale() {
        return scale;
    }

    public int getHorizontalPadding() {
        return this.textStyle.getBackgroundColor();
    }

    public CardLayoutConfig getTextStyle() {
        return textStyle;
    }
    public CharSequence getText() {
        return text;
    }

    public TextMeasurer getPaint() {
        return textStyle.getPrimaryText();
    }
    public void setText(CharSequence text) {
        this.text = text;
    }
}
