/*
 * Draws a card's filled rounded rectangle and gives the platform a rounded outline of the same
 * shape to cast its shadow from. setRadius, setShadowSize and bounds changes all run updateBounds,
 * which rebuilds boundsF for draw and boundsI for getOutline so the two describe one rectangle.
 * The paint colour follows the colour list for the current drawable state.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

/**
 * The rounded background of a card whose shadow the platform draws from its elevation. The
 * shadow size is kept as padding; when the card asks for it, the bounds are inset by the padding
 * so the shadow fits inside the view, and by the corner radius where corners would clip.
 */
public class CardBackground extends Drawable {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    public final RectF boundsF = new RectF();
    public final Rect boundsI = new Rect();
    public float radius;
    public float padding;
    public boolean insetForPadding;
    public boolean insetForRadius = true;
    public ColorStateList color;

    public CardBackground(ColorStateList color, float radius) {
        this.radius = radius;
        setColor(color);
    }

    public void setColor(ColorStateList color) {
        // A null list becomes one holding only 0, a fully transparent colour, so isStateful and
        // onStateChange can read the list without a null check.
        this.color = color == null ? ColorStateList.valueOf(0) : color;
        paint.setColor(this.color.getColorForState(getState(), this.color.getDefaultColor()));
        invalidateSelf();
    }

    public ColorStateList getColor() {
        return color;
    }

    public void setRadius(float radius) {
        if (radius == this.radius) {
            return;
        }
        this.radius = radius;
        // Passing null makes updateBounds use the drawable's current bounds.
        updateBounds(null);
        invalidateSelf();
    }

    public float getRadius() {
        return radius;
    }

    /**
     * The shadow size, which is the most the card's elevation may reach.
     */
    public float getMaxElevation() {
        return padding;
    }

    public void setShadowSize(float padding, boolean insetForPadding, boolean insetForRadius) {
        if (padding == this.padding && this.insetForPadding == insetForPadding && this.insetForRadius == insetForRadius) {
            return;
        }
        this.padding = padding;
        this.insetForPadding = insetForPadding;
        this.insetForRadius = insetForRadius;
        updateBounds(null);
        invalidateSelf();
    }

    public final void updateBounds(Rect bounds) {
        if (bounds == null) {
            bounds = getBounds();
        }
        boundsF.set(bounds.left, bounds.top, bounds.right, bounds.bottom);
        boundsI.set(bounds);
        if (insetForPadding) {
            float horizontal = ShadowMath.horizontalPadding(padding, radius, insetForRadius);
            float vertical = ShadowMath.verticalPadding(padding, radius, insetForRadius);
            // Rounding up keeps whole pixels of room. For example, a horizontal padding of 3.2
            // insets each side by 4. boundsF then copies the integer rect so the fill matches the
            // outline.
            boundsI.inset((int) Math.ceil(horizontal), (int) Math.ceil(vertical));
            boundsF.set(boundsI);
        }
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(boundsF, radius, radius, paint);
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        updateBounds(bounds);
    }

    @Override
    public void getOutline(Outline outline) {
        // The outline uses the inset rect, so the platform shadow follows the shape that draw
        // fills.
        outline.setRoundRect(boundsI, radius);
    }

    @Override
    public boolean isStateful() {
        // Only a colour list with per-state colours needs state changes, which the framework then
        // passes to onStateChange.
        return color.isStateful() || super.isStateful();
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        int newColor = color.getColorForState(stateSet, color.getDefaultColor());
        // Returning false when the colour is unchanged tells the framework no redraw is needed.
        if (newColor == paint.getColor()) {
            return false;
        }
        paint.setColor(newColor);
        return true;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // The rounded corners leave transparent pixels, so the drawable is never reported as
        // opaque.
        return PixelFormat.TRANSLUCENT;
    }
}
