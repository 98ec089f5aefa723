/*
 * Draws an item's text block centred over its bounds, laid out with a fixed text size and height
 * limit. update copies the item's current text block into the event and drops the cached layout
 * when the block changes. draw rebuilds the layout when it is missing or the bounds width has
 * changed, and drawText then paints it. The event object holds the cached block, layout and
 * measured width for each item.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.MotionEvent;

public final class TextOverlayRenderer implements SharedState {

	public int textSize;
	public int maxHeight;
	public int horizontalPadding;

	public TextOverlayRenderer(Context context) {
		textSize = Utilities.dpToPx(context, 21);
		maxHeight = Utilities.dpToPx(context, 32);
		horizontalPadding = Utilities.dpToPx(context, 16);
	}

	@Override
	public boolean update(SharedState.ActionEvent actionEvent) {
		// A null item clears the block; the check compares references, so only a different block
		// object causes a relayout.
		TextLayoutBlock info = null;
		MediaItem5 mediaItem = actionEvent.item;
		if (mediaItem != null) {
			info = mediaItem.getTextLayout();
		}
		if (actionEvent.textBlock != info) {
			actionEvent.textBlock = info;
			actionEvent.textLayout = null;
			return true;
		}
		return false;
	}

	@Override
	public void draw(Canvas canvas, SharedState.ActionEvent actionEvent) {
		boolean remeasure = false;
		int width = actionEvent.bounds.width();
		// The new width is recorded before the early returns below, so it is kept even when
		// nothing is drawn.
		if (actionEvent.measuredWidth != width) {
			actionEvent.measuredWidth = width;
			remeasure = true;
		}

		TextLayoutBlock info = actionEvent.textBlock;
		// A zero width means the bounds have no size yet, so nothing is drawn.
		if (info == null || actionEvent.measuredWidth == 0) {
			return;
		}

		CharSequence text = info.getText();
		if (TextUtils.isEmpty(text)) {
			return;
		}

		TextPaint textPaint = info.getPaint().getPaint();

		if (actionEvent.textLayout == null || remeasure) {
			textPaint.setTextSize(textSize);
			// Padding applies on both sides; for example, a 300 px width with 16 dp padding at
			// density 2 (32 px) leaves 236 px.
			int availableWidth = actionEvent.measuredWidth - horizontalPadding * 2;
			actionEvent.textLayout = new EditedTextLayout.Builder(text, textPaint, availableWidth, maxHeight, 3).build3();
			actionEvent.textLayout.setTextMetrics(textSize, maxHeight);
		}

		drawText(canvas, actionEvent);
	}

	@Override
	public void onAction(SharedState.ActionEvent actionEvent) {
	}

	@Override
	public boolean hitTest(SharedState.ActionEvent actionEvent, MotionEvent event) {
		return false;
	}

	public final void drawText(Canvas canvas, SharedState.ActionEvent actionEvent) {
		EditedTextLayout layout = actionEvent.textLayout;
		TextLayoutBlock info = actionEvent.textBlock;
		Rect bounds = actionEvent.bounds;
		TextPaint textPaint = info.getPaint().getPaint();

		canvas.save();
		canvas.translate(bounds.left, bounds.top);
		// The canvas is filled with the value from the block's getHorizontalPadding, used as a
		// colour, before the text is drawn.
		canvas.drawColor(info.getHorizontalPadding());

		int oldAlpha = -1;
		// The event alpha scales the paint's own alpha, so 200 at 0.5 draws at 100; the original
		// alpha is restored afterwards because the paint belongs to the block.
		if (actionEvent.alpha != 1) {
			int alpha = textPaint.getAlpha();
			oldAlpha = alpha;
			textPaint.setAlpha((int) (alpha * actionEvent.alpha));
		}

		// Centres the layout inside the bounds; the integer division drops any odd pixel.
		int tx = (bounds.width() - layout.getWidth()) / 2;
		int ty = (bounds.height() - layout.getHeight()) / 2;
		canvas.translate(tx, ty);
		layout.draw(canvas);

		if (oldAlpha != -1) {
			textPaint.setAlpha(oldAlpha);
		}

		// restore undoes both translations applied above.
		canvas.restore();
	}

}
