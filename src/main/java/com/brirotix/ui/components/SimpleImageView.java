/*
 * Draws one bitmap scaled and centered in the padded area, optionally capped at a maximum size and
 * optionally painted through a shape from a CanvasDrawer.Factory. The transform is rebuilt from
 * the current size and bitmap on every draw. With a shape provider the bitmap becomes a clamped
 * BitmapShader on bitmapPaint, and the shape made for the padded bounds is drawn with that paint;
 * otherwise the bitmap is drawn directly through the same matrix.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import unnamed.CanvasDrawer;

public final class SimpleImageView extends View {

    public final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final Matrix drawMatrix = new Matrix();
    /**
     * Padded content rectangle, refreshed in onSizeChanged and handed to the shape provider.
     */
    public final Rect bounds = new Rect();

    public Bitmap bitmap;
    public int    maxWidth;
    public int    maxHeight;
    public CanvasDrawer.Factory shapeProvider;

    @SuppressWarnings("NullableProblems")
    public SimpleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    /**
     * Requires a non-null bitmap. Without caps the scale is the larger fit ratio, so the image
     * covers the area and overflows one side: a 400x200 bitmap in 300x300 scales by 1.5 to
     * 600x300, offset -150 in x. A positive maxWidth and maxHeight cap it: at 100x100 the scale is
     * 0.25, giving 100x50 at offset 100, 125.
     */
    public final void updateMatrix() {
        int imgW = bitmap.getWidth();
        int imgH = bitmap.getHeight();
        int w = getWidth() - getPaddingLeft() - getPaddingRight();
        int h = getHeight() - getPaddingTop() - getPaddingBottom();

        float scale = Float.MAX_VALUE;
        if (maxWidth > 0 && maxHeight > 0 && imgW > 0 && imgH > 0)
            scale = Math.min((float) maxWidth / imgW, (float)  maxHeight / imgH);

        if (imgW * h > w * imgH) {
            scale = Math.min(scale, (float) h / imgH);
        } else {
            scale = Math.min(scale, (float) w / imgW);
        }

        int offsetX = getPaddingLeft() + Math.round((w - scale * imgW) / 2.0f);
        int offsetY = getPaddingTop() + Math.round((h - scale * imgH) / 2.0f);

        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate(offsetX, offsetY);
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getMaxHeight() {
        return maxHeight;
    }

    public int getMaxWidth() {
        return maxWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }

        updateMatrix();

        if (shapeProvider != null) {
            // The shader needs the same matrix as the plain-bitmap path. It is created once both
            // the bitmap and the shape provider are set.
            bitmapPaint.getShader().setLocalMatrix(drawMatrix);
            shapeProvider.create(bounds).draw(canvas, bitmapPaint);
        } else {
            canvas.drawBitmap(bitmap, drawMatrix, bitmapPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        bounds.set(getPaddingLeft(), getPaddingTop(), w - getPaddingRight(), h - getPaddingBottom());
    }

    public void setFilterBitmap(boolean filter) {
        bitmapPaint.setFilterBitmap(filter);
    }

    public void setImageBitmap(Bitmap bitmap) {
        // Only a different bitmap instance triggers work; with a shape provider the shader is
        // rebuilt for the new bitmap.
        if (this.bitmap != bitmap) {
            this.bitmap = bitmap;

            if (shapeProvider != null && bitmap != null) {
                bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            }

            invalidate();
        }
    }

    public void setMaxSize(int w, int h) {
        if (maxWidth != w || maxHeight != h) {
            maxWidth = w;
            maxHeight = h;
            invalidate();
        }
    }

    public void setMaxSizeDp(int w, int h) {
        float density = getResources().getDisplayMetrics().density;
        // Converts dp to pixels by truncation: 48 dp at density 2.75 gives 132 px.
        setMaxSize((int) (w * density), (int) (h * density));
    }

    public void setShapeProvider(CanvasDrawer.Factory shapeProvider) {
        this.shapeProvider = shapeProvider;
        if (shapeProvider != null && bitmap != null) {
            bitmapPaint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        }
    }

}
