/*
 * Draws meme captions onto a copy of the editor's bitmap and gives the copy back to the editor.
 * Text sizes are fractions of the bitmap width, so a topTextSize of 0.1 on a 1000-pixel-wide image
 * gives 100-pixel text. Each caption is two layouts of the same text: a black stroked outline and
 * a white fill. The outline is drawn first, so the fill covers the inner half of the stroke.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;

import java.util.Locale;

/**
 * Meme captions to replay on the full image: a top and a bottom text in bold white capitals with
 * a black outline, each sized as a fraction of the image width and wrapped to the image.
 */
public class MemeOverlayState implements Dispatchable {
    private static final long serialVersionUID = 1L;

    public final String topText;
    public final String bottomText;
    public final float topTextSize;
    public final float bottomTextSize;

    public MemeOverlayState(String topText, String bottomText, float topTextSize, float bottomTextSize) {
        this.topText = topText;
        this.bottomText = bottomText;
        this.topTextSize = topTextSize;
        this.bottomTextSize = bottomTextSize;
    }

    @Override
    public void dispatch(BitmapEditor bitmapEditor) {
        // Canvas needs a mutable bitmap, so the drawing goes onto an ARGB_8888 copy and the
        // editor's current bitmap is left as it was.
        Bitmap bitmap = bitmapEditor.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        int width = bitmap.getWidth();
        // The margin is 3% of the width: a 1000-pixel width gives a 30-pixel margin and 940 pixels
        // for the text. The max keeps the layout width positive on a zero-width bitmap.
        int margin = Math.round(width * 0.03f);
        int textWidth = Math.max(1, width - margin * 2);
        StaticLayout[] top = layouts(topText, topTextSize * width, textWidth);
        if (top != null) {
            draw(canvas, top, margin, margin);
        }
        StaticLayout[] bottom = layouts(bottomText, bottomTextSize * width, textWidth);
        if (bottom != null) {
            // bottom[0] is the outline layout. Subtracting its height puts the caption's last line
            // margin pixels above the bottom edge.
            draw(canvas, bottom, margin, bitmap.getHeight() - margin - bottom[0].getHeight());
        }
        bitmapEditor.setImage(bitmap);
    }

    /**
     * The outline and the fill of one caption, or null for an empty one.
     */
    private static StaticLayout[] layouts(String text, float textSize, int width) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        String caption = text.toUpperCase(Locale.getDefault());
        TextPaint outline = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        outline.setTypeface(Typeface.DEFAULT_BOLD);
        outline.setTextSize(textSize);
        outline.setStyle(Paint.Style.STROKE);
        // The stroke is an eighth of the text size, so 100-pixel text gets a 12.5-pixel outline.
        outline.setStrokeWidth(textSize / 8f);
        outline.setStrokeJoin(Paint.Join.ROUND);
        outline.setColor(Color.BLACK);
        // The fill copies the outline's typeface, size and flags, so both layouts wrap into the
        // same lines and line up.
        TextPaint fill = new TextPaint(outline);
        fill.setStyle(Paint.Style.FILL);
        fill.setColor(Color.WHITE);
        return new StaticLayout[]{build(caption, outline, width), build(caption, fill, width)};
    }

    private static StaticLayout build(String text, TextPaint paint, int width) {
        return StaticLayout.Builder.obtain(text, 0, text.length(), paint, width)
                .setAlignment(Layout.Alignment.ALIGN_CENTER)
                .build();
    }

    private static void draw(Canvas canvas, StaticLayout[] layouts, float x, float y) {
        // Save and restore undo the translate, so the next caption starts again from the canvas
        // origin.
        canvas.save();
        canvas.translate(x, y);
        for (StaticLayout layout : layouts) {
            layout.draw(canvas);
        }
        canvas.restore();
    }
}
