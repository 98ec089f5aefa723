package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;

import com.brirotix.ui.components.FrameLayout;

import java.util.ArrayList;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

/**
 * The blur screen: the whole image is blurred until the user paints over it; then only the
 * painted strokes are blurred.
 */
public class BlurFilterFragment extends FilterFragment {
    /**
     * Brush width as a fraction of the image's width.
     */
    public static final float BRUSH_SIZE = 0.07f;

    @Override
    public FilterChangedEvent createFilter(FilterType filterType) {
        return new BrushBlur(filterType);
    }

    /**
     * The blur with the strokes that limit it, painted on a drawing tool's view over the image.
     */
    public static class BrushBlur extends FilterChangedEvent {
        public final DrawingTool brush = new DrawingTool();

        public BrushBlur(FilterType filterType) {
            super(filterType);
            brush.setSize(BRUSH_SIZE);
            brush.setColor(0xFFFFFFFF);
        }

        @Override
        public void attach(GPUImageView gpuImageView, FrameLayout canvas) {
            super.attach(gpuImageView, canvas);
            brush.attach(gpuImageView, canvas);
            brush.strokeView.setOnTouchListener((v, event) -> {
                // The stroke is recorded by the view first; the preview's mask follows it.
                boolean handled = v.onTouchEvent(event);
                updateMask();
                return handled;
            });
        }

        @Override
        public void unregister() {
            brush.unregister();
            super.unregister();
        }

        /**
         * The painted strokes as the preview filter's mask, at the size the strokes are shown.
         */
        public final void updateMask() {
            if (brush.strokes.isEmpty() || brush.strokeView == null || brush.strokeView.imageRect.isEmpty()) {
                return;
            }
            int width = brush.strokeView.imageRect.width();
            int height = brush.strokeView.imageRect.height();
            Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ALPHA_8);
            Canvas maskCanvas = new Canvas(mask);
            for (ShapeStyle stroke : brush.strokes) {
                maskCanvas.drawPath(stroke.getPath(width, height, 0f, 0f),
                        new PaintBuilder(stroke.getScale() * width, stroke.getOffset()).build());
            }
            if (gpuFilter instanceof BitmapCallback) {
                ((BitmapCallback) gpuFilter).onBitmap(mask);
            }
            if (previewView != null) {
                previewView.requestRender();
            }
        }

        @Override
        public Dispatchable getState() {
            if (brush.strokes.isEmpty()) {
                return super.getState();
            }
            return new PathMaskEffect(filterType, new ArrayList<>(brush.strokes), currentValue());
        }

        @Override
        public void saveState(Bundle outState) {
            super.saveState(outState);
            brush.saveState(outState);
        }

        @Override
        public void restoreState(Bundle savedState) {
            super.restoreState(savedState);
            brush.restoreState(savedState);
        }
    }
}
