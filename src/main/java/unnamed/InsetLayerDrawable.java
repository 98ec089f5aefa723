/*
 * Draws a fixed-length array of optional layers stacked in array order, each filling this
 * drawable's bounds minus an optional inset for its index. It registers as each layer's callback
 * and forwards invalidation and scheduling only for drawables still in the array. Alpha, color
 * filter, state and hotspot are passed down to each non-null layer. Alpha and the filter are also
 * stored, so a layer swapped in later through setLayer gets the same values from setupLayer.
 * Insets live in a sparse array keyed by layer index, created on first use.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public class InsetLayerDrawable extends Drawable implements Drawable.Callback {

    /**
     * Length is fixed at construction; indices given to getLayer, setLayer and setInsets must fall
     * inside it, or the array access throws.
     */
    public final Drawable[] layers;
    public int alpha = 255;
    public ColorFilter colorFilter = null;
    /**
     * Null until the first setInsets call; a missing entry means that layer uses the full bounds.
     */
    public SparseArray<ContentInset> insets = null;

    public InsetLayerDrawable(Drawable... layers) {
        this.layers = layers;
        for (Drawable layer : layers) {
            if (layer != null) {
                layer.setCallback(this);
            }
        }
    }

    public Drawable getLayer(int index) {
        return layers[index];
    }

    public final void setupLayer(int index, Drawable layer) {
        if (layer != null) {
            layer.setCallback(this);
            // Example: bounds (0,0,100,50) with insets l=4, t=2, r=4, b=2 give the layer
            // (4,2,96,48).
            ContentInset insets = this.insets != null ? this.insets.get(index) : null;
            if (insets != null) {
                Rect bounds = getBounds();
                layer.setBounds(
                    bounds.left + insets.left,
                    bounds.top + insets.top,
                    bounds.right - insets.right,
                    bounds.bottom - insets.bottom
                );
            }
            else layer.setBounds(getBounds());
            layer.setState(getState());
            layer.setAlpha(alpha);
            layer.setColorFilter(colorFilter);
        }
    }

    public void setLayer(int index, Drawable layer) {
        // Checks identity, so setting the same instance again does nothing; a null layer just
        // clears the slot and invalidates.
        if (layers[index] != layer) {
            layers[index] = layer;
            setupLayer(index, layer);
            invalidateSelf();
        }
    }

    /**
     * Sets the insets reserved for drawing a layer content within the whole bounds of the
     * {@code InsetLayerDrawable}.
     * @param index the index of the layer
     * @param l the left inset in pixels
     * @param t the top inset in pixels
     * @param r the right inset in pixels
     * @param b the bottom inset in pixels
     */
    public void setInsets(int index, int l, int t, int r, int b) {
        // Insets may be set before the layer exists; setupLayer and onBoundsChange apply them once
        // it is there.
        if (insets == null) {
            insets = new SparseArray<>();
        }
        ContentInset inset = insets.get(index);
        if (inset == null) {
            inset = new ContentInset();
            insets.put(index, inset);
        }
        inset.set(l, t, r, b);
        // If the layer is present, resize its bounds.
        if (layers[index] != null) {
            Rect bounds = getBounds();
            layers[index].setBounds(
                bounds.left + inset.left,
                bounds.top + inset.top,
                bounds.right - inset.right,
                bounds.bottom - inset.bottom
            );
        }
    }

    @Override
    public void draw(Canvas canvas) {
        // Later layers paint over earlier ones.
        for (Drawable layer : layers) {
            if (layer != null) layer.draw(canvas);
        }
    }

    public final boolean containsLayer(Drawable who) {
        for (Drawable layer : layers) {
            if (layer == who) {
                return true;
            }
        }
        return false;
    }


    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getOpacity() {
        // Transparent layers add nothing; the other layers' opacities are merged with
        // resolveOpacity, and with none of them the result stays TRANSPARENT.
        int opacity = PixelFormat.TRANSPARENT;
        for (Drawable layer : layers) {
            if (layer == null) continue;
            int layerOpacity = layer.getOpacity();
            if (layerOpacity == PixelFormat.TRANSPARENT) continue;
            opacity = opacity == PixelFormat.TRANSPARENT
                    ? layerOpacity : resolveOpacity(opacity, layerOpacity);
        }
        return opacity;
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Drawables no longer in the array, such as ones replaced through setLayer, are ignored.
        if (containsLayer(who)) invalidateSelf();
    }

    @Override
    public boolean isStateful() {
        for (Drawable layer : layers) {
            if (layer != null && layer.isStateful()) return true;
        }
        return false;
    }

    @Override
    public void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);

        for (int i = 0; i < layers.length; i += 1) {
            Drawable d = layers[i];
            if (d != null) {
                ContentInset inset = insets != null ? insets.get(i) : null;
                if (inset != null) {
                    d.setBounds(
                            bounds.left + inset.left,
                            bounds.top + inset.top,
                            bounds.right - inset.right,
                            bounds.bottom - inset.bottom
                    );
                }
                else d.setBounds(bounds);
            }
        }
    }

    @Override
    public boolean onStateChange(int[] state) {
        boolean changed = super.onStateChange(state);
        for (Drawable layer : layers) {
            if (layer != null) {
                // changed sits on the right of ||, so setState still runs on every layer after one
                // reports a change.
                changed = layer.setState(state) || changed;
            }
        }
        return changed;
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {
        if (containsLayer(who)) scheduleSelf(what, when);
    }
    @Override
    public void setAlpha(int alpha) {
        // An unchanged alpha skips the loop, while setColorFilter re-applies to the layers on
        // every call.
        if (this.alpha != alpha) {
            this.alpha = alpha;
            for (Drawable layer : layers) {
                if (layer != null) layer.setAlpha(alpha);
            }
        }
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.colorFilter = colorFilter;
        for (Drawable layer : layers) {
            if (layer != null) layer.setColorFilter(colorFilter);
        }
    }

    @Override
    public void setHotspot(float x, float y) {
        for (Drawable layer : layers) {
            if (layer != null) layer.setHotspot(x, y);
        }
    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {
        if (containsLayer(who)) unscheduleSelf(what);
    }
}
