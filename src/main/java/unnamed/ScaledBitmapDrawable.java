/*
 * A Drawable that paints a bitmap, or one source rectangle of it, through a BitmapShader. The
 * source is scaled into the bounds by ScaleMode and placed by gravity. updateMatrix rebuilds the
 * source-to-bounds transform only when dirty is set, which onBoundsChange and setSize do. draw
 * then combines that transform with viewMatrix. Circle mode paints a disc with an optional stroke.
 * Rounded mode paints a bounds-sized rounded window centred on the source, unscaled and without
 * the gravity offset.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

import java.util.Objects;
import java.util.UUID;

public class ScaledBitmapDrawable extends Drawable {

    public enum ScaleMode {
        None,
        AspectFill,
        AspectFit,
        Circle,
        Rounded,
    }

    /**
     * Width over height of bitmapRect. It is fixed at construction and compared with the bounds'
     * ratio to pick the scale.
     */
    public final float aspectRatio;
    
    public final Bitmap bitmap;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Maps bitmap coordinates to bounds coordinates, rebuilt by updateMatrix.
     */
    public final Matrix transform = new Matrix();
    /**
     * Set by callers and applied after transform, because draw concatenates it on the left.
     */
    public final Matrix viewMatrix = new Matrix();
    public final Matrix drawMatrix = new Matrix();
    
    /**
     * The part of the bitmap to draw, in bitmap pixels: the whole bitmap unless a source rect was
     * given.
     */
    public final RectF bitmapRect = new RectF();

    public ScaleMode scaleMode = ScaleMode.AspectFill;
    public int gravity = Gravity.CENTER;
    /**
     * Caps the scale in every mode except Rounded. setSize lowers it.
     */
    public float maxScale = Float.MAX_VALUE;
    public boolean clipEnabled = true;
    /**
     * When false, updateMatrix returns at once and reuses the last transform.
     */
    public boolean dirty = true;
    public Paint strokePaint;
    public float cornerRadius;
    public float strokeWidth;
    public float bitmapScale = 1f;

    public String tag = UUID.randomUUID().toString().substring(0, 4);

    public ScaledBitmapDrawable(Bitmap bitmap) {
        // The cast picks the RectF constructor, so the whole bitmap is the source.
        this(bitmap, (RectF) null);
    }

    public ScaledBitmapDrawable(Bitmap bitmap, ScaleMode scaleMode) {
        this(bitmap);
        this.scaleMode = Objects.requireNonNull(scaleMode, "scale mode is null");
    }

    public ScaledBitmapDrawable(Bitmap bitmap, RectF sourceRect) {
        this.bitmap = Objects.requireNonNull(bitmap, "bitmap is null");
        if (sourceRect != null) {
            this.bitmapRect.set(sourceRect);
        } else {
            this.bitmapRect.set(0f, 0f, bitmap.getWidth(), bitmap.getHeight());
        }
        this.aspectRatio = bitmapRect.width() / bitmapRect.height();
        // Drawing with the shader's paint samples the bitmap at the same coordinates being drawn.
        // Once the canvas holds transform, drawing bitmapRect paints exactly that part of the
        // bitmap.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public ScaledBitmapDrawable(Bitmap bitmap, RectF sourceRect, ScaleMode scaleMode) {
        this(bitmap, sourceRect);
        this.scaleMode = Objects.requireNonNull(scaleMode, "scale mode is null");
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        dirty = true;
    }

    public final void updateMatrix() {
        if (!dirty) {
            return;
        }

        dirty = false;
        float bw = getBounds().width();
        float bh = getBounds().height();
        float vr = bw / bh;
        float tx = 0, ty = 0;
        transform.reset();

        float s;
        switch (scaleMode) {
            case AspectFill:
                // Picks the scale that covers the bounds. Example: a 400x200 source (ratio 2) in
                // 100x100 bounds (ratio 1) gives s = 100/200 = 0.5, so 200x100. Centred, tx =
                // (100-200)/2 = -50, and clipping crops the overflow.
                s = aspectRatio > vr ? (bh / bitmapRect.height()) : (bw / bitmapRect.width());
                s = Math.min(maxScale, s);
                break;
            case AspectFit:
                // Picks the scale that fits inside. With the same 400x200 source in 100x100
                // bounds, s = 100/400 = 0.25, so 100x50, and centred ty = (100-50)/2 = 25.
                s = aspectRatio < vr ? (bh / bitmapRect.height()) : (bw / bitmapRect.width());
                s = Math.min(maxScale, s);
                break;
            case Rounded:
                s = 1f;
                break;
            case Circle:
                // Scales the shorter source side to the bounds' width or height. For 400x200 into
                // 100x100: ratio 2 > 1 selects bw = 100, and 100/200 = 0.5 makes the 200px side
                // 100px across.
                s = aspectRatio < vr ? bh : bw;
                s /= Math.min(bitmapRect.height(), bitmapRect.width());
                s = Math.min(maxScale, s);
                break;
            case None:
                s = Math.min(maxScale, 1f);
                break;
            default:
                throw new IllegalStateException("unsupported scale mode: " + scaleMode);
        }
        
        // The axis masks isolate each axis so LEFT and TOP are not read as centred.
        // BOTTOM and CENTER_VERTICAL below work the same way.
        if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
            // Gravity values other than these, such as LEFT or TOP, leave tx or ty at 0.
            tx = bw - bitmapRect.width() * s;
        } else if ((gravity & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
            tx = (bw - bitmapRect.width() * s) / 2f;
        }

        if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.BOTTOM) {
            ty = bh - bitmapRect.height() * s;
        } else if ((gravity & Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
            ty = (bh - bitmapRect.height() * s) / 2f;
        }

        bitmapScale = s;
        // The source's top-left is moved to the origin before scaling, so the gravity offset works
        // in bounds units. Rounded mode skips the offset.
        transform.postTranslate(-bitmapRect.left, -bitmapRect.top);
        transform.postScale(s, s);
        if (!scaleMode.equals(ScaleMode.Rounded)) {
            transform.postTranslate(tx, ty);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        updateMatrix();
        drawMatrix.setConcat(viewMatrix, transform);
        float top, left, right, bottom;
        // Makes a bounds-sized rectangle centred on bitmapRect's centre in bitmap space. For
        // bounds (0,0,100,100) and a 400x200 source it is (150,50,250,150). The bounds' height and
        // width are halved with integer division.
        top = getBounds().top + bitmapRect.height() / 2f - getBounds().height() / 2;
        left = getBounds().left + bitmapRect.width() / 2f - getBounds().width() / 2;
        right = getBounds().right + bitmapRect.width() / 2f - getBounds().width() / 2;
        bottom = getBounds().bottom + bitmapRect.height() / 2f - getBounds().height() / 2;
        
        // Save and restoreToCount keep the clip, translate and concat from leaking into the
        // caller's canvas.
        int res = canvas.save();
        if (clipEnabled) {
            if (!scaleMode.equals(ScaleMode.Rounded)) {
                canvas.clipRect(getBounds());
            } else {
                canvas.translate(-left, -top);
                canvas.clipRect(left, top, right, bottom);
            }
        }
        canvas.translate(getBounds().left, getBounds().top);
        canvas.concat(drawMatrix);

        switch (scaleMode) {
            case Circle:
                float strokeWidth = 0;
                if (strokePaint != null) {
                    // The stroke is drawn in bitmap space after the concat, so its width is
                    // divided by the scale. Width 4 at scale 0.5 becomes 8 there, which is 4 after
                    // scaling.
                    strokeWidth = this.strokeWidth / bitmapScale;
                }
                // The radius is reduced by the stroke width, so a stroke centred on r ends at half
                // the shorter side and stays inside it.
                float r = (Math.min(bitmapRect.width(), bitmapRect.height()) - strokeWidth) / 2f;
                canvas.drawCircle(bitmapRect.width() / 2, bitmapRect.height() / 2, r, paint);
                if (strokePaint != null) {
                    strokePaint.setStrokeWidth(strokeWidth);
                    canvas.drawCircle(bitmapRect.width() / 2, bitmapRect.height() / 2, r, strokePaint);
                }
                break;
            case Rounded:
                RectF rect = new RectF(left, top, right, bottom);
                canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
                break;
            default:
                // Drawn in bitmap space; the concatenated matrix places it within the bounds.
                canvas.drawRect(bitmapRect, paint);
                break;
        }
        canvas.restoreToCount(res);
    }

    public void setSize(int value, int value2) {
        // Sets the largest scale at which the source still fits in value by value2. A 400x200
        // source with (100,100) gives min(0.25, 0.5) = 0.25.
        maxScale = Math.min((float)value / bitmapRect.width(), (float)value2 / bitmapRect.height());
        dirty = true;
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    @Override
    public void setAlpha(int alpha) {
        // Invalidates only when the alpha actually changes.
        if (alpha != paint.getAlpha()) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }
    }

    @Override
    public int getAlpha() {
        return paint.getAlpha();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, whatever the bitmap holds.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public Rect getDirtyBounds() {
        return super.getDirtyBounds();
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 means no intrinsic size, so the drawable takes whatever bounds its host gives.
        return -1;
    }

    @Override
    public int getIntrinsicHeight() {
        return -1;
    }

    public void setCornerRadius(float cornerRadius) {
        // Does not invalidate; the new radius shows on the next draw.
        this.cornerRadius = cornerRadius;
    }

    public void setStroke(float width, int color) {
        // A zero width or a zero (fully transparent) color removes the stroke. strokeWidth keeps
        // its old value but is not used without strokePaint.
        if (width == 0 || color == 0) {
            strokePaint = null;
        } else {
            if (strokePaint == null) {
                strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                strokePaint.setStyle(Paint.Style.STROKE);
            }
            strokePaint.setColor(color);
            strokeWidth = width;
        }
        invalidateSelf();
    }

}
