/*
 * Rebuilds a ProgressBar's indeterminate and progress drawables so that bitmap layers become
 * rounded shapes filled with a repeating bitmap shader. loadAttributes reads both drawables from
 * the style and installs converted copies. tileDrawable walks wrappers and layer lists
 * recursively, and convertAnimation applies it to every animation frame. The first bitmap met is
 * kept in cachedBitmap for getBitmap.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import androidx.core.graphics.drawable.WrappedDrawable;

public class ProgressBarTinter {
    /**
     * Order matters: loadAttributes reads index 0 as the indeterminate drawable and index 1 as the
     * progress drawable.
     */
    public static final    int[]          progressAttrs = new int[]{android.R.attr.indeterminateDrawable, android.R.attr.progressDrawable};
    public final           ProgressBar    progressBar;
    public                 Bitmap  cachedBitmap;

    public ProgressBarTinter(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public final Shape createCornerShape() {
        // The eight values give an x and a y radius for each of the four corners.
        float[] outerR = new float[]{5, 5, 5, 5, 5, 5, 5, 5};
        return new RoundRectShape(outerR, null, null);
    }

    public Bitmap getBitmap() {
        return cachedBitmap;
    }

    public void loadAttributes(AttributeSet attrs, int defStyleAttr) {
        TypedArrayWrapper a = TypedArrayWrapper.obtain(progressBar.getContext(), attrs,
                progressAttrs, defStyleAttr, 0);
        Drawable indeterminateDrawable = a.getDrawableFromResource(0);
        if (indeterminateDrawable != null) {
            progressBar.setIndeterminateDrawable(convertAnimation(indeterminateDrawable));
        }
        Drawable progressDrawable = a.getDrawableFromResource(1);
        if (progressDrawable != null) {
            progressBar.setProgressDrawable(tileDrawable(progressDrawable, false));
        }
        // Recycled once both drawables have been read; the array must not be used afterwards.
        a.recycle();
    }

    /**
     * Drawables that are not wrappers, layer lists or bitmaps are returned unchanged. Only bitmaps
     * flagged isProgress are wrapped in a ClipDrawable, so their visible width follows the
     * drawable level.
     */
    public final Drawable tileDrawable(Drawable drawable, boolean isProgress) {
        // The wrapper is updated in place and the same wrapper is returned through the final
        // return.
        if (drawable instanceof WrappedDrawable) {
            WrappedDrawable wrapper = (WrappedDrawable) drawable;
            Drawable inner = wrapper.getWrappedDrawable();
            if (inner != null) {
                wrapper.setWrappedDrawable(tileDrawable(inner, isProgress));
            }
        } else if (drawable instanceof LayerDrawable) {
            LayerDrawable background = (LayerDrawable) drawable;
            int n = background.getNumberOfLayers();
            Drawable[] outDrawables = new Drawable[n];
            for (int i = 0; i < n; i++) {
                int id = background.getId(i);
                // A layer counts as progress when its id is progress or secondaryProgress. The ids
                // are copied onto the new LayerDrawable afterwards so the ProgressBar can still
                // find those layers.
                outDrawables[i] = tileDrawable(background.getDrawable(i),
                        (id == android.R.id.progress || id == android.R.id.secondaryProgress));
            }
            LayerDrawable newBg = new LayerDrawable(outDrawables);
            for (int i = 0; i < n; i++) {
                newBg.setId(i, background.getId(i));
            }
            return newBg;
        } else if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap tileBitmap = bitmapDrawable.getBitmap();
            // Only the first bitmap seen is cached; later bitmaps are tiled but not stored.
            if (cachedBitmap == null) {
                cachedBitmap = tileBitmap;
            }
            ShapeDrawable shapeDrawable = new ShapeDrawable(createCornerShape());
            // Repeats horizontally and clamps vertically, so the bitmap tiles across the bar's
            // width only.
            BitmapShader bitmapShader = new BitmapShader(tileBitmap, Shader.TileMode.REPEAT, Shader.TileMode.CLAMP);
            shapeDrawable.getPaint().setShader(bitmapShader);
            shapeDrawable.getPaint().setColorFilter(bitmapDrawable.getPaint().getColorFilter());
            return isProgress ? new ClipDrawable(shapeDrawable, 3, ClipDrawable.HORIZONTAL) : shapeDrawable;
        }

        return drawable;
    }

    public final Drawable convertAnimation(Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            int numFrames = animation.getNumberOfFrames();
            AnimationDrawable newAnim = new AnimationDrawable();
            newAnim.setOneShot(animation.isOneShot());
            for (int i = 0; i < numFrames; i++) {
                Drawable frame = tileDrawable(animation.getFrame(i), true);
                // 10000 is the highest drawable level, so each clipped frame shows in full.
                frame.setLevel(10000);
                newAnim.addFrame(frame, animation.getDuration(i));
            }
            newAnim.setLevel(10000);
            drawable = newAnim;
        }
        return drawable;
    }
}
