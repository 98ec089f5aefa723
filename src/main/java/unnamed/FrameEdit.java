/*
 * Holds one frame pattern with a colour and draws it in one of three ways: side bands, a stroked
 * inner line, or rows of tiles along the edges. attach fits the filtered bitmap into the image
 * view and adds a FrameOverlay to the previewer that draws the frame inside those bounds;
 * unregister removes it again. getState hands out a fresh copy without the views. dispatch copies
 * the editor's bitmap, draws the frame over all of it and sets the copy back.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.ui.components.FrameLayout;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * One of the frames (a FramePattern) in one colour, drawn along the photo's edges with bands a
 * twentieth of its shorter side. While picked it is drawn over the editor's image; applied, it is
 * drawn into the photo.
 */
public class FrameEdit implements GpuImageBinder, Dispatchable {
    private static final long serialVersionUID = 1L;

    public final FramePattern pattern;
    public final int color;
    /**
     * transient leaves these view references out of any serialized form; only pattern and color
     * remain.
     */
    public transient FrameLayout container;
    public transient View overlay;

    public FrameEdit(FramePattern pattern, int color) {
        this.pattern = pattern;
        this.color = color;
    }

    @Override
    public void attach(GPUImageView imageView, FrameLayout previewer) {
        container = previewer;
        // The bounds are worked out once, here, from the filtered bitmap fitted into the image
        // view.
        Rect bounds = ImageFitUtils.getFitBounds(imageView.getGPUImage().getBitmapWithFilterApplied(), imageView);
        overlay = new FrameOverlay(previewer.getContext(), bounds);
        // The overlay covers the whole previewer; drawFrame keeps its drawing within bounds.
        previewer.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void unregister() {
        // Calling this without attach, or a second time, finds nothing to remove and only clears
        // the fields.
        if (container != null && overlay != null) {
            container.removeView(overlay);
        }
        overlay = null;
        container = null;
    }

    /**
     * Null for NONE, which adds nothing to the photo.
     */
    @Override
    public Dispatchable getState() {
        // The copy has no container or overlay, so the kept state holds no views.
        return pattern != FramePattern.NONE ? new FrameEdit(pattern, color) : null;
    }

    @Override
    public void saveState(Bundle outState) {
    }

    @Override
    public void restoreState(Bundle savedState) {
    }

    @Override
    public void dispatch(BitmapEditor bitmapEditor) {
        // copy(..., true) returns a new mutable bitmap, which a Canvas needs as its target.
        Bitmap framed = bitmapEditor.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
        drawFrame(new Canvas(framed), new Rect(0, 0, framed.getWidth(), framed.getHeight()));
        bitmapEditor.setImage(framed);
    }

    public final void drawFrame(Canvas canvas, Rect bounds) {
        // The band width is a twentieth of the shorter side, at least 1 px. For 1000×800, w is 40
        // and the inset line sits 60 px in.
        float w = Math.max(1, Math.min(bounds.width(), bounds.height()) / 20f);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        RectF line = new RectF(bounds);
        line.inset(w * 1.5f, w * 1.5f);
        switch (pattern) {
            case NONE:
                break;
            case POLAROID:
                // Polaroid: bands of 40, 40 and 40 px, and 160 px at the bottom for w = 40.
                drawBands(canvas, bounds, w, w, w, w * 4, paint);
                break;
            case HORIZONTAL_LINES:
                drawBands(canvas, bounds, 0, w, 0, w, paint);
                break;
            case VERTICAL_LINES:
                drawBands(canvas, bounds, w, 0, w, 0, paint);
                break;
            case BORDER_OFFSET:
            case BORDER_OFFSET_DASHED:
            case BORDER_OFFSET_DASHED_CIRCLED:
            case VERTICAL_LINES_OFFSET:
                paint.setStyle(Paint.Style.STROKE);
                // The stroke is w/3 (about 13.3 px for w = 40), drawn centred on the line inset by
                // 1.5w.
                paint.setStrokeWidth(w / 3);
                if (pattern == FramePattern.BORDER_OFFSET_DASHED) {
                    // Dashes of w drawn, then w/2 left empty.
                    paint.setPathEffect(new DashPathEffect(new float[] {w, w / 2}, 0));
                } else if (pattern == FramePattern.BORDER_OFFSET_DASHED_CIRCLED) {
                    // Zero-length dashes with round caps draw a row of dots.
                    paint.setStrokeWidth(w / 2);
                    paint.setStrokeCap(Paint.Cap.ROUND);
                    paint.setPathEffect(new DashPathEffect(new float[] {0, w}, 0));
                }
                if (pattern == FramePattern.VERTICAL_LINES_OFFSET) {
                    // Only two full-height lines, at the inset left and right.
                    canvas.drawLine(line.left, bounds.top, line.left, bounds.bottom, paint);
                    canvas.drawLine(line.right, bounds.top, line.right, bounds.bottom, paint);
                } else {
                    canvas.drawRect(line, paint);
                }
                break;
            case TRIANGLE_PATTERN:
            case CIRCLE_PATTERN:
            case ARC_TRIANGLE_PATTERN:
            case CHESS_PATTERN:
                drawTiles(canvas, bounds, w, paint);
                break;
            default:
                // The art of the other frames isn't in the app; a plain border stands for it.
                drawBands(canvas, bounds, w, w, w, w, paint);
                break;
        }
    }

    /**
     * Widths are in pixels; a zero width draws an empty rectangle, so that side gets no band.
     */
    public static void drawBands(Canvas canvas, Rect bounds, float left, float top, float right, float bottom, Paint paint) {
        canvas.drawRect(bounds.left, bounds.top, bounds.left + left, bounds.bottom, paint);
        canvas.drawRect(bounds.left, bounds.top, bounds.right, bounds.top + top, paint);
        canvas.drawRect(bounds.right - right, bounds.top, bounds.right, bounds.bottom, paint);
        canvas.drawRect(bounds.left, bounds.bottom - bottom, bounds.right, bounds.bottom, paint);
    }

    /**
     * Repeats the pattern's shape in squares of side w along the four edges.
     */
    public final void drawTiles(Canvas canvas, Rect bounds, float w, Paint paint) {
        // Counts are truncated: 1000/40 gives 25 columns and 800/40 gives 20 rows. A remainder
        // smaller than w stays empty.
        int columns = (int) (bounds.width() / w);
        int rows = (int) (bounds.height() / w);
        for (int i = 0; i < columns; i++) {
            drawTile(canvas, bounds.left + i * w, bounds.top, w, i, paint);
            // The bottom row sits at bottom − w. Its index starts at rows, so the chess parity
            // there depends on the row count.
            drawTile(canvas, bounds.left + i * w, bounds.bottom - w, w, i + rows, paint);
        }
        // Running from 1 to rows − 2 leaves out the corner squares, which the top and bottom rows
        // already draw.
        for (int i = 1; i < rows - 1; i++) {
            drawTile(canvas, bounds.left, bounds.top + i * w, w, i, paint);
            drawTile(canvas, bounds.right - w, bounds.top + i * w, w, i + columns, paint);
        }
    }

    public final void drawTile(Canvas canvas, float left, float top, float w, int index, Paint paint) {
        switch (pattern) {
            case TRIANGLE_PATTERN:
                Path triangle = new Path();
                triangle.moveTo(left, top + w);
                triangle.lineTo(left + w / 2, top);
                triangle.lineTo(left + w, top + w);
                triangle.close();
                canvas.drawPath(triangle, paint);
                break;
            case CIRCLE_PATTERN:
                canvas.drawCircle(left + w / 2, top + w / 2, w / 2, paint);
                break;
            case ARC_TRIANGLE_PATTERN:
                // The oval is twice as tall as the tile, so its upper half fills the square as a
                // half ellipse.
                canvas.drawArc(new RectF(left, top, left + w, top + w * 2), 180, 180, true, paint);
                break;
            default:
                // Chess: every other square.
                if (index % 2 == 0) {
                    canvas.drawRect(left, top, left + w, top + w, paint);
                }
                break;
        }
    }

    /**
     * Draws the frame over the part of the previewer where the image shows.
     */
    public final class FrameOverlay extends View {
        public final Rect bounds;

        public FrameOverlay(Context context, Rect bounds) {
            super(context);
            this.bounds = bounds;
        }

        @Override
        public void onDraw(Canvas canvas) {
            // Pattern and colour come from the enclosing FrameEdit; bounds are those taken at
            // attach.
            drawFrame(canvas, bounds);
        }
    }
}
