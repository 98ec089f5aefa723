package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;

import java.io.Serializable;

/**
 * A frame drawn over the edited image. It is kept with the edit, so scratch objects of the
 * subclasses are transient and made again on first use.
 */
public abstract class ImageFrame implements Serializable {
    public final ChartData data;
    public final float strokeWidth;

    public ImageFrame(ChartData data, float strokeWidth) {
        this.data = data;
        this.strokeWidth = strokeWidth;
    }

    /**
     * Draws the frame inside bounds.
     *
     * @param color a colour in place of the frame's own, or null to keep it
     * @param width the width, in pixels, the frame's lines and pieces are made with
     * @param padding how far the frame stands in from bounds, in pixels
     */
    public abstract void draw(Canvas canvas, Rect bounds, Integer color, float width, int padding);

    /**
     * Reads the resources the frame draws with; frames that need none keep this empty.
     */
    public void loadResources(Context context) {
    }
}
