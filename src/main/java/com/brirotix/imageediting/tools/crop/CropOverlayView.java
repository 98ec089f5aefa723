/*
 * Draws a movable, resizable crop window over an image and reports it as fractions of that image.
 * The host first calls setBitmapAndOverlayRectangles, which stores where the image sits and resets
 * the window through refreshCropWindow. Until then bitmapRect is empty and getCroppedParams
 * reports the full image. A touch goes from onTouchEvent to findHandle, which picks a corner, an
 * edge or the inside, then to drag. drag either shifts the window or resizes it, using keepRatio
 * when a shape is set, and accepts only results that stay on the image and above the minimum size.
 * The window, the active handle and the last touch point are state shared across these steps.
 */
package com.brirotix.imageediting.tools.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * The crop window drawn over the image being edited. The area outside the window is dimmed; the
 * window is moved by dragging inside it and resized by its corners and edges, always within the
 * image and, when a shape is set, keeping that shape.
 */
public class CropOverlayView extends View {
    /**
     * Handles are bit flags, so a corner is two edges OR-ed together: LEFT|TOP = 3. MOVE has its
     * own bit and is never combined with the others.
     */
    private static final int HANDLE_NONE = 0;
    private static final int HANDLE_LEFT = 1;
    private static final int HANDLE_TOP = 2;
    private static final int HANDLE_RIGHT = 4;
    private static final int HANDLE_BOTTOM = 8;
    private static final int HANDLE_MOVE = 16;

    public final RectF bitmapRect = new RectF();
    public final Rect overlayRect = new Rect();
    public final RectF window = new RectF();
    public final Paint dimPaint = new Paint();
    public final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * touchRadius, minSize and handleLength are pixel sizes set once from screen density: 24, 40
     * and 16 dp.
     */
    public final float touchRadius;
    /**
     * Smallest window side a resize may produce. drag lowers it to the image's own side when the
     * image is smaller.
     */
    public final float minSize;
    public final float handleLength;

    /**
     * Width to height; 0 to 0 is free, and a negative pair takes the image's own shape.
     */
    public int aspectWidth;
    public int aspectHeight;
    /**
     * Set on ACTION_DOWN and held until UP or CANCEL. While it is set, onDraw also shows the guide
     * lines.
     */
    public int activeHandle = HANDLE_NONE;
    /**
     * Last touch point. Each move passes only the change since this point, so drag works with
     * deltas, not absolute positions.
     */
    public float lastX;
    public float lastY;

    public CropOverlayView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        minSize = 40 * density;
        handleLength = 16 * density;
        dimPaint.setColor(0x99000000);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setColor(0x80FFFFFF);
        guidePaint.setStrokeWidth(density);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStrokeWidth(4 * density);
    }

    /**
     * @param bitmapRect  where the image is drawn, in this view's coordinates
     * @param overlayRect the area this view covers
     */
    public void setBitmapAndOverlayRectangles(Rect bitmapRect, Rect overlayRect) {
        this.bitmapRect.set(bitmapRect);
        this.overlayRect.set(overlayRect);
        // The window is rebuilt from the new bitmapRect before layout is requested. onMeasure then
        // sizes the view from the new overlayRect.
        refreshCropWindow();
        requestLayout();
    }

    public void setAspectRatio(int width, int height) {
        // Only stores the pair. drag uses it at once through getTargetRatio, but the current
        // window is reshaped only by the next refreshCropWindow.
        this.aspectWidth = width;
        this.aspectHeight = height;
    }

    /**
     * Puts the window back to the largest one of the current shape, centred on the image.
     */
    public void refreshCropWindow() {
        // With a free shape (ratio 0) the window covers the whole image. Otherwise it starts at
        // full width and falls back to full height if too tall. On a 400×300 image with ratio 1, a
        // height of 400 exceeds 300, so the window becomes 300×300, centred from x 50 to 350.
        window.set(bitmapRect);
        float ratio = getTargetRatio();
        if (ratio > 0 && !bitmapRect.isEmpty()) {
            float width = bitmapRect.width();
            float height = width / ratio;
            if (height > bitmapRect.height()) {
                height = bitmapRect.height();
                width = height * ratio;
            }
            float cx = bitmapRect.centerX();
            float cy = bitmapRect.centerY();
            window.set(cx - width / 2f, cy - height / 2f, cx + width / 2f, cy + height / 2f);
        }
        invalidate();
    }

    /**
     * Sets the window from fractions of the image, 0 to 1 from its left and top.
     */
    public void setCurrentArea(float left, float top, float right, float bottom) {
        // Fractions are used as given. A left of 0.25 on a 400-wide image that starts at x 10 puts
        // the window's left edge at 110.
        window.set(bitmapRect.left + left * bitmapRect.width(),
                bitmapRect.top + top * bitmapRect.height(),
                bitmapRect.left + right * bitmapRect.width(),
                bitmapRect.top + bottom * bitmapRect.height());
        invalidate();
    }

    /**
     * The window as fractions of the image: left, top, right and bottom, each 0 to 1.
     */
    public float[] getCroppedParams() {
        if (bitmapRect.isEmpty()) {
            return new float[]{0f, 0f, 1f, 1f};
        }
        // Each edge is measured from the image's left or top, divided by the image's width or
        // height, then clamped to 0..1. A window from x 110 to 310 on that image gives 0.25 and
        // 0.75.
        return new float[]{
                clamp((window.left - bitmapRect.left) / bitmapRect.width()),
                clamp((window.top - bitmapRect.top) / bitmapRect.height()),
                clamp((window.right - bitmapRect.left) / bitmapRect.width()),
                clamp((window.bottom - bitmapRect.top) / bitmapRect.height())
        };
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Until an overlay area is set, the view measures itself the default way.
        if (overlayRect.isEmpty()) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            setMeasuredDimension(overlayRect.width(), overlayRect.height());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float height = getHeight();
        // Four strips cover everything outside the window without overlap: full-width bands above
        // and below it, and side strips only between its top and bottom.
        canvas.drawRect(0, 0, width, window.top, dimPaint);
        canvas.drawRect(0, window.bottom, width, height, dimPaint);
        canvas.drawRect(0, window.top, window.left, window.bottom, dimPaint);
        canvas.drawRect(window.right, window.top, width, window.bottom, dimPaint);
        if (activeHandle != HANDLE_NONE) {
            // Rule-of-thirds guides while the window is being changed.
            for (int i = 1; i < 3; i++) {
                float x = window.left + window.width() * i / 3f;
                float y = window.top + window.height() * i / 3f;
                canvas.drawLine(x, window.top, x, window.bottom, guidePaint);
                canvas.drawLine(window.left, y, window.right, y, guidePaint);
            }
        }
        canvas.drawRect(window, borderPaint);
        // The signs point each L-shaped corner mark inward along both of its edges.
        drawCorner(canvas, window.left, window.top, 1, 1);
        drawCorner(canvas, window.right, window.top, -1, 1);
        drawCorner(canvas, window.left, window.bottom, 1, -1);
        drawCorner(canvas, window.right, window.bottom, -1, -1);
    }

    private void drawCorner(Canvas canvas, float x, float y, int dx, int dy) {
        canvas.drawLine(x, y, x + dx * handleLength, y, handlePaint);
        canvas.drawLine(x, y, x, y + dy * handleLength, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The start point is recorded even on a miss. With no handle the method returns
                // false, so this view gets no more events from that gesture and the touch can
                // reach views underneath.
                activeHandle = findHandle(event.getX(), event.getY());
                lastX = event.getX();
                lastY = event.getY();
                if (activeHandle == HANDLE_NONE) {
                    return false;
                }
                // Stops a parent, such as a scrolling container, from taking over the gesture
                // while the window is being dragged.
                getParent().requestDisallowInterceptTouchEvent(true);
                invalidate();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (activeHandle != HANDLE_NONE) {
                    // Passes the movement since the last event, then advances the reference point
                    // so the next move is measured from here.
                    drag(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing the handle ends the drag and hides the guides on the next draw.
                activeHandle = HANDLE_NONE;
                invalidate();
                return true;
            default:
                return true;
        }
    }

    /**
     * Corners win over edges, edges over the inside; a touch outside the window and its handles
     * is not taken.
     */
    private int findHandle(float x, float y) {
        // Example with touchRadius 24 and a window from (100, 50) to (400, 350): a touch at (110,
        // 60) is near both the left and top edges and gives LEFT|TOP. A touch at (200, 200) is
        // near no edge but inside, so it becomes MOVE.
        int handle = HANDLE_NONE;
        boolean nearLeft = Math.abs(x - window.left) <= touchRadius;
        boolean nearRight = Math.abs(x - window.right) <= touchRadius;
        boolean nearTop = Math.abs(y - window.top) <= touchRadius;
        boolean nearBottom = Math.abs(y - window.bottom) <= touchRadius;
        // withinX and withinY confine an edge hit to that edge's span plus the touch radius. A
        // touch in line with the left edge but far above the window therefore doesn't grab it.
        boolean withinX = x >= window.left - touchRadius && x <= window.right + touchRadius;
        boolean withinY = y >= window.top - touchRadius && y <= window.bottom + touchRadius;
        // Left is tested before right, so in a window narrower than twice touchRadius a touch near
        // both sides takes the left. Top wins over bottom in the same way.
        if (nearLeft && withinY) {
            handle |= HANDLE_LEFT;
        } else if (nearRight && withinY) {
            handle |= HANDLE_RIGHT;
        }
        if (nearTop && withinX) {
            handle |= HANDLE_TOP;
        } else if (nearBottom && withinX) {
            handle |= HANDLE_BOTTOM;
        }
        if (handle == HANDLE_NONE && window.contains(x, y)) {
            handle = HANDLE_MOVE;
        }
        return handle;
    }

    private void drag(float dx, float dy) {
        if (activeHandle == HANDLE_MOVE) {
            // The whole window moves, stopped at the image's edges.
            dx = Math.max(bitmapRect.left - window.left, Math.min(bitmapRect.right - window.right, dx));
            dy = Math.max(bitmapRect.top - window.top, Math.min(bitmapRect.bottom - window.bottom, dy));
            window.offset(dx, dy);
            return;
        }
        // Resizing works on a copy, so a rejected result leaves the window unchanged.
        RectF next = new RectF(window);
        if ((activeHandle & HANDLE_LEFT) != 0) {
            next.left += dx;
        }
        if ((activeHandle & HANDLE_RIGHT) != 0) {
            next.right += dx;
        }
        if ((activeHandle & HANDLE_TOP) != 0) {
            next.top += dy;
        }
        if ((activeHandle & HANDLE_BOTTOM) != 0) {
            next.bottom += dy;
        }
        // Free shape (ratio 0) skips keepRatio and lets each dragged edge move on its own.
        float ratio = getTargetRatio();
        if (ratio > 0) {
            keepRatio(next, ratio);
        }
        // A change that would leave the image or make the window too small is not taken.
        if (next.width() >= Math.min(minSize, bitmapRect.width())
                && next.height() >= Math.min(minSize, bitmapRect.height())
                && next.left >= bitmapRect.left - 0.5f && next.top >= bitmapRect.top - 0.5f
                && next.right <= bitmapRect.right + 0.5f && next.bottom <= bitmapRect.bottom + 0.5f) {
            // Half a pixel of slack past each image edge lets a window that keepRatio placed a
            // fraction outside still pass. The minimum size drops to the image's width or height
            // when that is below minSize.
            window.set(next);
        }
    }

    /**
     * Fits the other dimension to the dragged one: a corner keeps its opposite corner in place,
     * an edge grows or shrinks the window evenly around its middle.
     */
    private void keepRatio(RectF next, float ratio) {
        // Corner example with ratio 2: dragging the bottom-right corner to a width of 300 sets
        // height 150 and puts the bottom at top + 150, so the top-left stays fixed. Dragging only
        // the right edge recomputes the height around the current vertical centre.
        boolean horizontal = (activeHandle & (HANDLE_LEFT | HANDLE_RIGHT)) != 0;
        boolean vertical = (activeHandle & (HANDLE_TOP | HANDLE_BOTTOM)) != 0;
        if (horizontal) {
            float height = next.width() / ratio;
            if (vertical) {
                if ((activeHandle & HANDLE_TOP) != 0) {
                    next.top = next.bottom - height;
                } else {
                    next.bottom = next.top + height;
                }
            } else {
                float cy = next.centerY();
                next.top = cy - height / 2f;
                next.bottom = cy + height / 2f;
            }
        } else if (vertical) {
            // Only a top or bottom edge was dragged, so the width follows from the new height,
            // split evenly about the horizontal centre.
            float width = next.height() * ratio;
            float cx = next.centerX();
            next.left = cx - width / 2f;
            next.right = cx + width / 2f;
        }
    }

    private float getTargetRatio() {
        // A negative pair uses the image's own width over height: a 400×300 image gives about
        // 1.333. An image with no height falls back to free. A zero in either part also means
        // free; otherwise 16 and 9 give about 1.778.
        if (aspectWidth < 0 || aspectHeight < 0) {
            return bitmapRect.height() > 0 ? bitmapRect.width() / bitmapRect.height() : 0f;
        }
        if (aspectWidth == 0 || aspectHeight == 0) {
            return 0f;
        }
        return (float) aspectWidth / aspectHeight;
    }

    /**
     * Keeps a fraction within 0..1, so a window lying partly off the image never reports a value
     * outside that range.
     */
    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }
}
