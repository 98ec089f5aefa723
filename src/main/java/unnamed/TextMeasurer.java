/*
 * Wraps a single shared TextPaint to build, rescale and draw EditedTextLayout objects at a fixed
 * text size and width. buildLayout sets the text size on the paint before each build and returns
 * null for null or empty text. drawWithAlpha scales the paint's alpha for one draw and then
 * restores it. Because the paint is shared, any change to it affects every layout built from it.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;

public final class TextMeasurer {
	public final float textSize;
	public final float maxWidth;

	public final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);

	public TextMeasurer(Typeface font, int color, float textSize, float maxWidth) {
		this.textSize = textSize;
		this.maxWidth = maxWidth;

		paint.setTypeface(font);
		paint.setColor(color);
	}

	public TextPaint getPaint() {
		return paint;
	}

	public EditedTextLayout buildLayout(CharSequence message, int maxLines) {
		if (TextUtils.isEmpty(message)) {
			return null;
		} else {
			paint.setTextSize(textSize);
			return new EditedTextLayout.Builder(message, paint, maxLines, (int) Math.ceil(maxWidth), Integer.MAX_VALUE)
					.build3();
		}
	}

	public void scaleLayout(EditedTextLayout layout, float scale) {
		// The scaled width is rounded up; for example, 100.2 × 1.5 = 150.3 becomes 151.
		int maxWidth = (int) Math.ceil(this.maxWidth * scale);
		layout.setTextMetrics(textSize * scale, maxWidth);
	}

	public void drawWithAlpha(Canvas canvas, EditedTextLayout textLayout, float alpha) {
		// -1 records that alpha was left unchanged, so nothing needs restoring; for example, alpha
		// 0.5 on 255 draws at 127 and then restores 255.
		int oldAlpha = -1;
		if (alpha != 1.0f) {
			oldAlpha = paint.getAlpha();
			paint.setAlpha((int) (oldAlpha * alpha));
		}
		textLayout.draw(canvas);
		if (oldAlpha != -1) {
			paint.setAlpha(oldAlpha);
		}
	}
}
