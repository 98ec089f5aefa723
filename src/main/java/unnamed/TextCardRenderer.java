/*
 * Draws an item's text layout as a card anchored to the bottom-left of the event bounds, sized
 * from minSize up to the full bounds by textCardScale. update stores the item's current text
 * layout on the event and reports whether it changed. draw reads only that stored layout, so
 * nothing appears until update has run.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.brirotix.R;

public final class TextCardRenderer implements SharedState {

    public int minSize;

    public TextCardRenderer(Builder host) {
        minSize =
            host.context.getResources()
                .getDimensionPixelSize(R.dimen.preview_text_card_min_size);
    }

    @Override
    public void onAction(ActionEvent m) {}

    @Override
    public boolean update(ActionEvent m) {
        MediaItem5 mi = m.item;
        TextLayoutBlock itemThumbnailInfo = mi != null
            ? mi.getTextLayout() : null;
        // Compared by reference: a different instance counts as a change even with equal content.
        if (m.textBlock != itemThumbnailInfo) {
            m.textBlock = itemThumbnailInfo;
            return true;
        }
        return false;
    }

    @Override
    public boolean hitTest(ActionEvent m, MotionEvent me) {
        return false;
    }

    @Override
    public void draw(Canvas canvas, ActionEvent m) {
        TextLayoutBlock info = m.textBlock;
        if (info == null) {
            return;
        }
        // Save and restore keep the translate and clip from reaching later drawing.
        int saveCount = canvas.save();
        canvas.translate(getLeft(m), computeOffsetY(m));
        int width = computeWidth(m);
        int height = computeHeight(m);
        canvas.clipRect(0, 0, width, height);
        // The value from getHorizontalPadding fills the clipped card area as a color before the
        // text is drawn.
        canvas.drawColor(m.textBlock.getHorizontalPadding());
        m.textBlock.draw(canvas, m.columnWidth, width, height,
            m.textCardScale, m.alpha, 0.0F);
        canvas.restoreToCount(saveCount);
    }

    public final int getLeft(ActionEvent m) {
        return m.bounds.left;
    }

    // Grows from minSize to the full width as expandFraction goes from 0 to 1.
    public final int computeWidth(ActionEvent m) {
        Rect bounds = m.bounds;
        float f = m.textCardScale;
        // Example: minSize 100, bounds width 300 and scale 0.5 give 100 + 100 = 200; the cast
        // truncates toward zero.
        return minSize + (int) (f * (bounds.width() - minSize));
    }

    public final int computeHeight(ActionEvent m) {
        // The height runs from the computed top to the bounds bottom, so the card grows upward as
        // the scale rises.
        return m.bounds.bottom - computeOffsetY(m);
    }

    public final int computeOffsetY(ActionEvent m) {
        Rect bounds = m.bounds;
        float f = m.textCardScale;
        // Example: bottom 500, bounds height 400, minSize 100 and scale 0.5 give a top of 500 -
        // 100 - 150 = 250, so the height is 250.
        return bounds.bottom - minSize - (int) (f * (bounds.height()
            - minSize));
    }
}
