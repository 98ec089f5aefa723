package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.brirotix.ui.mediaitem.MediaItemView;

/**
 * The cover picker's crop: draws the item's bitmap so that the selected rectangle (in image pixels,
 * with the cell's aspect ratio) fills the cell, and moves it with a drag and scales it with a pinch.
 * It starts at the initial rectangle, or else at the largest centred one; gestures work once the
 * crop has been drawn for the bound item.
 */
public final class CoverCropController implements SharedState, View.OnTouchListener {

    /**
     * The most the crop zooms in: a quarter of the largest rectangle.
     */
    public static final float MAX_ZOOM = 4f;

    public final MediaItemView view;
    public final Matrix matrix = new Matrix();
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final GestureDetector dragDetector;
    public final ScaleGestureDetector scaleDetector;

    public View.OnTouchListener touchListener;
    public Rect initialRect;
    public RectF selectedRect;
    public boolean cropActive;

    public CoverCropController(MediaItemView view) {
        this.view = view;
        dragDetector = new GestureDetector(view.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                moveBy(distanceX, distanceY);
                return true;
            }
        });
        scaleDetector = new ScaleGestureDetector(view.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                scaleBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        view.setOnTouchListener(this);
    }

    /**
     * Sees every touch on the cell before the crop does; returning true keeps it from the crop.
     */
    public void setTouchListener(View.OnTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * The rectangle the next reset starts from, in image pixels; null for the largest centred one.
     */
    public void setInitialRect(Rect initialRect) {
        this.initialRect = initialRect;
    }

    public void setCropActive(boolean cropActive) {
        this.cropActive = cropActive;
    }

    /**
     * Drops the selection; the next draw starts again from the initial rectangle.
     */
    public void reset() {
        selectedRect = null;
        view.invalidate();
    }

    /**
     * Null until the crop has been drawn for the bound item.
     */
    public RectF getSelectedRect() {
        return selectedRect;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchListener != null && touchListener.onTouch(v, event)) {
            return true;
        }
        if (!cropActive || selectedRect == null) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(true);
        }
        scaleDetector.onTouchEvent(event);
        dragDetector.onTouchEvent(event);
        return true;
    }

    public void moveBy(float distanceX, float distanceY) {
        Rect bounds = view.getViewState().bounds;
        float toImage = selectedRect.width() / bounds.width();
        selectedRect.offset(distanceX * toImage, distanceY * toImage);
        fit(view.getViewState());
        view.invalidate();
    }

    /**
     * Scales around the focus, so the image point under the fingers stays under them.
     */
    public void scaleBy(float factor, float focusX, float focusY) {
        Rect bounds = view.getViewState().bounds;
        float toImage = selectedRect.width() / bounds.width();
        float x = selectedRect.left + (focusX - bounds.left) * toImage;
        float y = selectedRect.top + (focusY - bounds.top) * toImage;
        selectedRect.set(x - (x - selectedRect.left) / factor, y - (y - selectedRect.top) / factor,
                x + (selectedRect.right - x) / factor, y + (selectedRect.bottom - y) / factor);
        fit(view.getViewState());
        view.invalidate();
    }

    /**
     * Gives the selection the cell's aspect ratio around its centre, keeps its width between the
     * largest rectangle and MAX_ZOOM times less, and moves it inside the image.
     */
    public void fit(ActionEvent event) {
        float imageWidth = event.item.getWidth();
        float imageHeight = event.item.getHeight();
        float aspect = (float) event.bounds.height() / event.bounds.width();
        float maxWidth = Math.min(imageWidth, imageHeight / aspect);
        float width = Math.max(maxWidth / MAX_ZOOM, Math.min(maxWidth, selectedRect.width()));
        float height = width * aspect;
        float left = Math.max(0, Math.min(imageWidth - width, selectedRect.centerX() - width / 2));
        float top = Math.max(0, Math.min(imageHeight - height, selectedRect.centerY() - height / 2));
        selectedRect.set(left, top, left + width, top + height);
    }

    @Override
    public void draw(Canvas canvas, ActionEvent event) {
        Bitmap bitmap = event.bitmapHolder != null ? event.bitmapHolder.getBitmap() : null;
        if (bitmap == null || event.item == null || event.item.getWidth() == 0 || event.item.getHeight() == 0
                || event.bounds.isEmpty()) {
            return;
        }
        if (selectedRect == null) {
            selectedRect = initialRect != null && !initialRect.isEmpty() ? new RectF(initialRect)
                    : new RectF(0, 0, event.item.getWidth(), event.item.getHeight());
        }
        fit(event);
        cropActive = true;

        float toBitmapX = bitmap.getWidth() / (float) event.item.getWidth();
        float toBitmapY = bitmap.getHeight() / (float) event.item.getHeight();
        RectF source = new RectF(selectedRect.left * toBitmapX, selectedRect.top * toBitmapY,
                selectedRect.right * toBitmapX, selectedRect.bottom * toBitmapY);
        matrix.setRectToRect(source, new RectF(event.bounds), Matrix.ScaleToFit.FILL);
        canvas.save();
        canvas.clipRect(event.bounds);
        canvas.drawBitmap(bitmap, matrix, paint);
        canvas.restore();
    }

    @Override
    public boolean hitTest(ActionEvent event, MotionEvent motionEvent) {
        return false;
    }

    @Override
    public void onAction(ActionEvent event) {
    }

    @Override
    public boolean update(ActionEvent event) {
        return false;
    }
}
