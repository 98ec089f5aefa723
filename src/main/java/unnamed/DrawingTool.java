/*
 * Once attached, the tool lays a StrokeView over the image container, and each touch inside the
 * image's on-screen rectangle becomes a stroke. Points are stored as fractions of that rectangle.
 * The strokes list is shared by the view, which adds to it, and by state saving and restoring.
 * getState copies the list into a Drawing, whose dispatch scales the same fractions to the
 * bitmap's pixel size. attach must run before touches arrive; unregister removes the view but
 * keeps the strokes.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.ui.components.FrameLayout;

import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * Free-hand drawing on the image: strokes are drawn with a finger over the shown image, in the
 * chosen colour and size (a fraction of the image's width), and the edit draws them on the image.
 */
public class DrawingTool implements GpuImageBinder {
    /**
     * ArrayList is Serializable, so saveState can store this list directly.
     */
    public ArrayList<ShapeStyle> strokes = new ArrayList<>();
    public int color;
    public float size;
    public FrameLayout container;
    public StrokeView strokeView;

    public void setColor(int color) {
        this.color = color;
    }

    public void setSize(float size) {
        this.size = size;
    }

    @Override
    public void attach(GPUImageView imageView, FrameLayout container) {
        this.container = container;
        strokeView = new StrokeView(container.getContext());
        // The rectangle the filtered image fills inside the view; touches are mapped through it
        // and drawing is clipped to it.
        strokeView.imageRect.set(ImageFitUtils.getFitBounds(imageView.getGPUImage().getBitmapWithFilterApplied(), imageView));
        container.addView(strokeView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void unregister() {
        if (container != null && strokeView != null) {
            container.removeView(strokeView);
        }
        // The strokes are kept, so getState still reports them after the view is gone.
        strokeView = null;
    }

    /**
     * Null while nothing is drawn.
     */
    @Override
    public Dispatchable getState() {
        // The copy keeps strokes added later out of an edit that was already handed out; the
        // ShapeStyle objects themselves are shared.
        return strokes.isEmpty() ? null : new Drawing(new ArrayList<>(strokes));
    }

    @Override
    public void saveState(Bundle outState) {
        outState.putSerializable("drawingStrokes", strokes);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void restoreState(Bundle savedState) {
        ArrayList<ShapeStyle> saved = (ArrayList<ShapeStyle>) savedState.getSerializable("drawingStrokes");
        // A missing key leaves the current strokes as they are.
        if (saved != null) {
            strokes = saved;
        }
    }

    /**
     * Shows the strokes over the image and takes new ones from touches inside the image.
     */
    public class StrokeView extends View {
        public final Rect imageRect = new Rect();
        public ShapeStyle current;

        public StrokeView(Context context) {
            super(context);
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // An empty rectangle would make the divisions below divide by zero, so touches pass on
            // until the image has bounds.
            if (imageRect.isEmpty()) {
                return false;
            }
            // For example, with left 100 and width 400, a touch at x 300 maps to 0.5; touches
            // outside the image give values below 0 or above 1.
            float x = (event.getX() - imageRect.left) / imageRect.width();
            float y = (event.getY() - imageRect.top) / imageRect.height();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // A new stroke takes the size and colour current at touch-down and joins the
                    // list at once, so it is drawn while the finger moves.
                    current = new ShapeStyle(size, color);
                    current.addPoint(x, y);
                    strokes.add(current);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (current != null) {
                        current.addPoint(x, y);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    current = null;
                    break;
                default:
                    // Other actions, such as a second pointer, are not consumed and cause no
                    // redraw.
                    return false;
            }
            invalidate();
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.save();
            canvas.clipRect(imageRect);
            for (ShapeStyle stroke : strokes) {
                // The path is scaled to the rectangle and shifted to its corner; the paint's width
                // is the stroke's scale times the rectangle's width, the same formula dispatch
                // uses with the bitmap's width.
                canvas.drawPath(stroke.getPath(imageRect.width(), imageRect.height(), imageRect.left, imageRect.top),
                        new PaintBuilder(stroke.getScale() * imageRect.width(), stroke.getOffset()).build());
            }
            canvas.restore();
        }
    }

    /**
     * The strokes, drawn on the image at its own size.
     */
    public static class Drawing implements Dispatchable {
        private static final long serialVersionUID = 1L;

        public final List<ShapeStyle> strokes;

        public Drawing(List<ShapeStyle> strokes) {
            this.strokes = strokes;
        }

        @Override
        public void dispatch(BitmapEditor editor) {
            // Canvas needs a mutable bitmap, so the strokes are drawn on a copy and the editor's
            // bitmap stays unchanged until setImage.
            Bitmap bitmap = editor.getBitmap().copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            for (ShapeStyle stroke : strokes) {
                canvas.drawPath(stroke.getPath(width, height, 0f, 0f),
                        new PaintBuilder(stroke.getScale() * width, stroke.getOffset()).build());
            }
            editor.setImage(bitmap);
        }
    }
}
