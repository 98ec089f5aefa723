/*
 * Creates and caches Typeface objects from font resources, handing the platform-specific work to
 * the implementation in field a, which the static block picks by SDK level. c and d load a font
 * and store it in the LRU cache b under the key built by e, and f reads that cache back. a and g
 * only matter below SDK 21, where a styled typeface is rebuilt from its font family files.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.core.content.res.FontResourcesParserCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.provider.FontsContractCompat;
import androidx.collection.LruCache;

@SuppressLint("NewApi")
public class o6 {
    /**
     * Set once in the static block: one choice each for SDK 29 and up, 28, 26 to 27, 24 to 25 when
     * q6.m() passes, 21 to 23 (and 24 to 25 otherwise), and below 21.
     */
    public static TypefaceCompatBase a;
    /**
     * Holds at most 16 typefaces; the least recently used is dropped when another is added.
     */
    public static final LruCache<String, Typeface> b;

    public static Typeface a(Context context, Typeface base, int style) {
        Typeface compat;
        if (context == null) {
            throw new IllegalArgumentException("Context cannot be null");
        } else if (Build.VERSION.SDK_INT >= 21 || (compat = g(context, base, style)) == null) {
            return Typeface.create(base, style);
        } else {
            return compat;
        }
    }

    public static Typeface b(Context context, CancellationSignal cancellationSignal, @NonNull FontsContractCompat.FontInfo[] fonts, int style) {
        return a.c(context, cancellationSignal, fonts, style);
    }

    public static Typeface c(Context context, FontResourcesParserCompat.FamilyResourceEntry entry, Resources resources, int id, int style, ResourcesCompat.FontCallback requestCallback, Handler handler, boolean isRequestFetch) {
        Typeface typeface;
        if (entry instanceof FontResourcesParserCompat.ProviderResourceEntry) {
            FontResourcesParserCompat.ProviderResourceEntry providerEntry = (FontResourcesParserCompat.ProviderResourceEntry) entry;
            // For a fetch request, waiting depends on providerEntry.a() being zero and the timeout
            // comes from providerEntry.c(); otherwise it waits only when there is no callback,
            // with timeout -1.
            boolean canWait = isRequestFetch ? providerEntry.a() == 0 : requestCallback == null;
            int timeout = isRequestFetch ? providerEntry.c() : -1;
            typeface = FontsContractCompat.g(context, providerEntry.b(), requestCallback, handler, canWait, timeout, style);
        } else {
            typeface = a.b(context, (FontResourcesParserCompat.FontFamilyFilesResourceEntry) entry, resources, style);
            // File-based entries load synchronously, so the callback is told the outcome here, a
            // failure with code -3.
            if (requestCallback != null) {
                if (typeface != null) {
                    requestCallback.callbackSuccessAsync(typeface, handler);
                } else {
                    requestCallback.callbackFailAsync(-3, handler);
                }
            }
        }
        // Failed loads are not cached, so a later call tries again.
        if (typeface != null) {
            b.put(e(resources, id, style), typeface);
        }
        return typeface;
    }

    public static Typeface d(Context context, Resources resources, int id, String path, int style) {
        Typeface typeface = a.e(context, resources, id, path, style);
        if (typeface != null) {
            b.put(e(resources, id, style), typeface);
        }
        return typeface;
    }

    public static String e(Resources resources, int id, int style) {
        // Example: package app, id 42 and style 1 give the key app-42-1, so each style of a font
        // is cached on its own.
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    public static Typeface f(Resources resources, int id, int style) {
        return b.get(e(resources, id, style));
    }

    public static Typeface g(@NonNull Context context, @NonNull Typeface base, int style) {
        FontResourcesParserCompat.FontFamilyFilesResourceEntry entry = a.i(base);
        // null when a has no family entry for this typeface, which sends method a to
        // Typeface.create.
        if (entry == null) {
            return null;
        }
        return a.b(context, entry, context.getResources(), style);
    }

    static {
        if (Build.VERSION.SDK_INT >= 29) {
            a = new FontCompatApi29Impl();
        } else if (Build.VERSION.SDK_INT >= 28) {
            a = new s6();
        } else if (Build.VERSION.SDK_INT >= 26) {
            a = new r6();
        } else if (Build.VERSION.SDK_INT < 24 || !q6.m()) {
            if (Build.VERSION.SDK_INT >= 21) {
                a = new p6();
            } else {
                a = new TypefaceCompatBase();
            }
        } else {
            a = new q6();
        }
        b = new LruCache<>(16);
    }
}
