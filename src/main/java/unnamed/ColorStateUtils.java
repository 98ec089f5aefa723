/*
 * Resolves a theme attribute to a color or a ColorStateList, and derives its disabled color. A
 * stateful list gives its own not-enabled color; otherwise the plain color's alpha is scaled by
 * the theme's disabledAlpha. Both resolve methods write the attribute into the shared static
 * SINGLE_STATE_HOLDER just before obtaining attributes, and they recycle the wrapper in finally.
 */
package unnamed;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.util.TypedValue;

/**
 * Resolves theme color attributes, including their disabled-state colors.
 */
public class ColorStateUtils {
    public static final ThreadLocal<TypedValue> TYPED_VALUE_CACHE = new ThreadLocal<>();

    // State array constants.
    public static final int[] STATE_NOT_ENABLED = {-android.R.attr.state_enabled};
    public static final int[] STATE_FOCUSED = {android.R.attr.state_focused};
    public static final int[] STATE_ACTIVATED = {android.R.attr.state_activated};
    public static final int[] STATE_PRESSED = {android.R.attr.state_pressed};
    public static final int[] STATE_CHECKED = {android.R.attr.state_checked};
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    public static final int[] STATE_FOCUSED_UNPRESSED = {-android.R.attr.state_pressed, -android.R.attr.state_focused};
    public static final int[] EMPTY_STATE = new int[]{};

    public static final int[] SINGLE_STATE_HOLDER = new int[1];

    /**
     * Keeps one TypedValue per thread, made on first use and then reused. A caller must read it
     * before the same thread uses it again.
     */
    public static TypedValue getTypedValue() {
        ThreadLocal<TypedValue> cache = TYPED_VALUE_CACHE;
        TypedValue tv = cache.get();
        if (tv == null) {
            tv = new TypedValue();
            cache.set(tv);
        }
        return tv;
    }

    public static ColorStateList resolveColorStateList(Context context, int attrId) {
        SINGLE_STATE_HOLDER[0] = attrId;
        TypedArrayWrapper a = TypedArrayWrapper.obtain(context, null, SINGLE_STATE_HOLDER);
        try {
            return a.getColorStateList(0);
        } finally {
            a.recycle();
        }
    }

    public static int resolveColor(Context context, int attrId) {
        SINGLE_STATE_HOLDER[0] = attrId;
        TypedArrayWrapper a = TypedArrayWrapper.obtain(context, null, SINGLE_STATE_HOLDER);
        try {
            // Returns 0 when the attribute gives no color.
            return a.getColor(0, 0);
        } finally {
            a.recycle();
        }
    }

    public static int getDisabledColor(Context context, int attr) {
        ColorStateList colors = resolveColorStateList(context, attr);
        if (colors != null && colors.isStateful()) {
            // A list with no entry for the not-enabled state falls back to its default color.
            return colors.getColorForState(STATE_NOT_ENABLED, colors.getDefaultColor());
        }
        TypedValue tv = getTypedValue();
        context.getTheme().resolveAttribute(android.R.attr.disabledAlpha, tv, true);
        return getDisabledColorWithAlpha(context, attr, tv.getFloat());
    }

    public static int getDisabledColorWithAlpha(Context context, int attr, float factor) {
        int color = resolveColor(context, attr);
        // Example: an opaque color (alpha 255) with factor 0.5 gets Math.round(127.5) = 128 as its
        // new alpha.
        return ColorBlendUtils.withAlpha(color, Math.round(Color.alpha(color) * factor));
    }
}
