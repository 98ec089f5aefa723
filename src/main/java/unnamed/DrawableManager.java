package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.util.SparseArray;

import androidx.appcompat.widget.TintInfo;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.WeakHashMap;

/**
 * Loads drawables and tints them as the app's hooks say: a hook may build a drawable itself,
 * give a tint list (kept per context) and mode, or tint a layer drawable or a plain one through a
 * colour filter. Colour filters are shared through a small cache.
 */
public final class DrawableManager {
    public static final PorterDuff.Mode DEFAULT_MODE = PorterDuff.Mode.SRC_IN;

    /**
     * The app's rules for its drawables.
     */
    public interface Hooks {
        boolean tintDrawableIfNeeded(Context context, int resId, Drawable drawable);

        PorterDuff.Mode getTintMode(int resId);

        Drawable createDrawableFallback(DrawableManager manager, Context context, int resId);

        ColorStateList getTintListFor(Context context, int resId);

        boolean tintLayerDrawable(Context context, int resId, Drawable drawable);
    }

    public static DrawableManager instance;
    public static final LruCache<Integer, PorterDuffColorFilter> colorFilters = new LruCache<>(6);

    public final WeakHashMap<Context, SparseArray<ColorStateList>> tintLists = new WeakHashMap<>();
    public Hooks hooks;

    public static synchronized DrawableManager get() {
        if (instance == null) {
            instance = new DrawableManager();
        }
        return instance;
    }

    public synchronized void setHooks(Hooks hooks) {
        this.hooks = hooks;
    }

    public synchronized Drawable getDrawable(Context context, int resId) {
        return getDrawable(context, resId, false);
    }

    /**
     * With failIfNotKnown, a drawable that no hook tints gives null.
     */
    public synchronized Drawable getDrawable(Context context, int resId, boolean failIfNotKnown) {
        Drawable drawable = hooks != null ? hooks.createDrawableFallback(this, context, resId) : null;
        if (drawable == null) {
            drawable = ContextCompat.getDrawable(context, resId);
        }
        if (drawable == null) {
            return null;
        }
        ColorStateList tintList = getTintList(context, resId);
        if (tintList != null) {
            drawable = DrawableCompat.wrap(drawable.mutate());
            DrawableCompat.setTintList(drawable, tintList);
            PorterDuff.Mode mode = hooks != null ? hooks.getTintMode(resId) : null;
            if (mode != null) {
                DrawableCompat.setTintMode(drawable, mode);
            }
            return drawable;
        }
        if (hooks != null && (hooks.tintLayerDrawable(context, resId, drawable)
                || hooks.tintDrawableIfNeeded(context, resId, drawable))) {
            return drawable;
        }
        return failIfNotKnown ? null : drawable;
    }

    public synchronized ColorStateList getTintList(Context context, int resId) {
        SparseArray<ColorStateList> lists = tintLists.get(context);
        ColorStateList tintList = lists != null ? lists.get(resId) : null;
        if (tintList == null && hooks != null) {
            tintList = hooks.getTintListFor(context, resId);
            if (tintList != null) {
                if (lists == null) {
                    lists = new SparseArray<>();
                    tintLists.put(context, lists);
                }
                lists.put(resId, tintList);
            }
        }
        return tintList;
    }

    /**
     * Forgets the tint lists of the context, as after a configuration change.
     */
    public synchronized void clearCache(Context context) {
        tintLists.remove(context);
    }

    public static synchronized PorterDuffColorFilter getPorterDuffColorFilter(int color, PorterDuff.Mode mode) {
        int key = (31 + color) * 31 + mode.hashCode();
        PorterDuffColorFilter filter = colorFilters.get(key);
        if (filter == null) {
            filter = new PorterDuffColorFilter(color, mode);
            colorFilters.put(key, filter);
        }
        return filter;
    }

    /**
     * Applies a view's tint to its drawable for the given state, or clears it when none is set.
     */
    public static void tintDrawable(Drawable drawable, TintInfo tint, int[] state) {
        if (tint.mHasTintList || tint.mHasTintMode) {
            ColorStateList tintList = tint.mHasTintList ? tint.mTintList : null;
            PorterDuff.Mode mode = tint.mHasTintMode ? tint.mTintMode : DEFAULT_MODE;
            if (tintList == null || mode == null) {
                drawable.clearColorFilter();
            } else {
                drawable.setColorFilter(getPorterDuffColorFilter(tintList.getColorForState(state, 0), mode));
            }
        } else {
            drawable.clearColorFilter();
        }
    }
}
