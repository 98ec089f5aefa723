/*
 * Draws the icon of one crop shape in a square view. onMeasure sizes the view from the icon size,
 * padding and stroke. onDraw rebuilds the shape rectangle on every frame from the aspect ratio,
 * strokes either a full outline or corner marks, and adds a turning arrow when rotation is
 * enabled. Setters only store state and invalidate, and one shared paint gets its colour again on
 * every draw.
 */
package com.brirotix.imageediting.tools.crop.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;

import unnamed.AspectRatio;
import unnamed.ContextColors;

/**
 * The icon of a crop shape: a rectangle of that shape, green when activated, with a small
 * turning arrow when the shape can be turned. A free shape is drawn dashed, and the image's own
 * shape needs setAspectRatio with the image's size.
 */
public class CropRectangleItem extends View {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public final RectF shape = new RectF();
    public final Path arrow = new Path();
    public final int normalColor;
    public final int activeColor;
    public final float iconSize;
    public AspectRatio aspectRatio = AspectRatio.FREE;
    public boolean rotationEnabled;

    public CropRectangleItem(Context context) {
        this(context, null);
    }

    public CropRectangleItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Sizes are in dp scaled by density: at density 2 the icon is 64 px and the stroke 4 px.
        float density = context.getResources().getDisplayMetrics().density;
        iconSize = 32 * density;
        normalColor = ContextColors.getColor(context, R.color.dark_gray);
        activeColor = ContextColors.getColor(context, R.color.green);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2 * density);
    }

    public void setAspectRatio(AspectRatio aspectRatio) {
        this.aspectRatio = aspectRatio;
        invalidate();
    }

    public void setRotationEnabled(boolean rotationEnabled) {
        this.rotationEnabled = rotationEnabled;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Only the vertical padding counts, and the same size is asked for on both sides; at
        // density 2 with no padding, 64 + 2 * 4 gives 72 px.
        int size = (int) (iconSize + getPaddingTop() + getPaddingBottom() + paint.getStrokeWidth() * 2);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Activation changes the drawable state, so redrawing here picks up the new colour in
        // onDraw.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(isActivated() ? activeColor : normalColor);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float width = iconSize;
        float height = iconSize;
        // The longer side stays at iconSize: at density 2, 16:9 gives 64 x 36 and 3:4 gives 48 x
        // 64. With a zero side the full square is kept.
        if (aspectRatio.getWidth() > 0 && aspectRatio.getHeight() > 0) {
            float ratio = (float) aspectRatio.getWidth() / aspectRatio.getHeight();
            if (ratio >= 1f) {
                height = iconSize / ratio;
            } else {
                width = iconSize * ratio;
            }
        }
        shape.set(cx - width / 2f, cy - height / 2f, cx + width / 2f, cy + height / 2f);
        if (aspectRatio.getWidth() == 0 || aspectRatio.getHeight() == 0) {
            // A free crop: only the corners of a square.
            float corner = iconSize / 4f;
            // Each corner gets two strokes a quarter of the icon long, running from the corner
            // along both of its edges.
            canvas.drawLine(shape.left, shape.top, shape.left + corner, shape.top, paint);
            canvas.drawLine(shape.left, shape.top, shape.left, shape.top + corner, paint);
            canvas.drawLine(shape.right, shape.bottom, shape.right - corner, shape.bottom, paint);
            canvas.drawLine(shape.right, shape.bottom, shape.right, shape.bottom - corner, paint);
            canvas.drawLine(shape.right, shape.top, shape.right - corner, shape.top, paint);
            canvas.drawLine(shape.right, shape.top, shape.right, shape.top + corner, paint);
            canvas.drawLine(shape.left, shape.bottom, shape.left + corner, shape.bottom, paint);
            canvas.drawLine(shape.left, shape.bottom, shape.left, shape.bottom - corner, paint);
        } else {
            canvas.drawRect(shape, paint);
        }
        if (rotationEnabled) {
            // A quarter arc with an arrow head beside the top right corner.
            float radius = iconSize / 5f;
            // The arc's centre sits half a radius right of and above the top right corner;
            // starting at 180 degrees and sweeping 90, it runs clockwise from its left point to
            // its top point.
            float ax = shape.right + radius / 2f;
            float ay = shape.top - radius / 2f;
            RectF arc = new RectF(ax - radius, ay - radius, ax + radius, ay + radius);
            canvas.drawArc(arc, 180f, 90f, false, paint);
            // The path is reused across draws, so it is cleared before the arrow head is rebuilt.
            arrow.reset();
            arrow.moveTo(ax - radius / 2f, ay - radius * 1.5f);
            // The head's tip is the arc's top end, with both arms going back to the left, so it
            // points along the clockwise turn.
            arrow.lineTo(ax, ay - radius);
            arrow.lineTo(ax - radius / 2f, ay - radius / 2f);
            canvas.drawPath(arrow, paint);
        }
    }
}
