/*
 * Memoizes drawables by resource id in a SparseArray, loading each through DrawableUtils on first
 * request and giving it its intrinsic bounds. getDrawableCopy builds a mutated copy from the
 * cached drawable's constant state. Callers can then tint the copy without changing the shared
 * cached instance.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

public final class DrawableCache
{
    public final Context context;
    public final SparseArray<Drawable> cache = new SparseArray<>();

    public DrawableCache(Context context)
    {
        this.context = context;
    }

    public Drawable getDrawable(int iconId)
    {
        Drawable drawable = cache.get(iconId);
        if (drawable == null)
        {
            drawable = DrawableUtils.getDrawable(context, iconId);
            // Null results are not cached, so a failed load is retried on the next call.
            if (drawable != null)
            {
                cache.put(iconId, drawable);

                int iconWidth = drawable.getIntrinsicWidth();
                int iconHeight = drawable.getIntrinsicHeight();

                // Drawables with no intrinsic size report -1 and keep their existing bounds.
                if (iconWidth > 0 && iconHeight > 0)
                {
                    drawable.setBounds(0, 0, iconWidth, iconHeight);
                }
            }
        }

        return drawable;
    }

    public Drawable getDrawableCopy(int iconId)
    {
        Drawable drawable = getDrawable(iconId);
        Drawable.ConstantState state = drawable.getConstantState();
        // Without a constant state, the cached shared instance itself is returned, not a copy.
        if (state != null)
        {
            drawable = state.newDrawable(context.getResources()).mutate();

            int iconWidth = drawable.getIntrinsicWidth();
            int iconHeight = drawable.getIntrinsicHeight();

            if (iconWidth > 0 && iconHeight > 0)
            {
                drawable.setBounds(0, 0, iconWidth, iconHeight);
            }
        }

        return drawable;
    }
}
