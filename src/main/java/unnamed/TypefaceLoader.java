package unnamed;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * Typefaces by the numeric codes that layouts and views give: 1xx codes are the title face
 * (serif), 2xx codes the text face (sans serif), of which 202 is the bold one. Each typeface is
 * created once and kept until clearCache.
 */
public final class TypefaceLoader {
    public static final SparseArray<Typeface> cache = new SparseArray<>();

    public static synchronized Typeface getTypeface(Resources res, int code) {
        Typeface typeface = cache.get(code);
        if (typeface == null) {
            String family = code < 200 ? "serif" : "sans-serif";
            int style = code == 202 ? Typeface.BOLD : Typeface.NORMAL;
            typeface = Typeface.create(family, style);
            cache.put(code, typeface);
        }
        return typeface;
    }

    /**
     * Sets the typeface on a text view; other views have no typeface and are left as they are.
     */
    public static void applyTypeface(View view, int code) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(getTypeface(view.getResources(), code));
        }
    }

    public static synchronized void clearCache() {
        cache.clear();
    }
}
