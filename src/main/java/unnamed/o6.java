package unnamed;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.CancellationSignal;
import android.os.Handler;

import androidx.annotation.NonNull;

@SuppressLint("NewApi")
public class o6 {
    /**
     * Chosen once in the static block according to SDK level.
     */
    public static u6 a;
    public static final v3<String, Typeface> b;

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

    public static Typeface b(Context context, CancellationSignal cancellationSignal, @NonNull p7.f[] fonts, int style) {
        return a.c(context, cancellationSignal, fonts, style);
    }

    public static Typeface c(Context context, g6.a entry, Resources resources, int id, int style, j6.a requestCallback, Handler handler, boolean isRequestFetch) {
        Typeface typeface;
        if (entry instanceof g6.d) {
            g6.d providerEntry = (g6.d) entry;
            // For a fetch request, canWait holds only when providerEntry.a() is 0, and the timeout
            // comes from c(). Otherwise canWait holds only without a callback, and the timeout is
            // -1.
            boolean canWait = isRequestFetch ? providerEntry.a() == 0 : requestCallback == null;
            int timeout = isRequestFetch ? providerEntry.c() : -1;
            typeface = p7.g(context, providerEntry.b(), requestCallback, handler, canWait, timeout, style);
        } else {
            typeface = a.b(context, (g6.b) entry, resources, style);
            if (requestCallback != null) {
                if (typeface != null) {
                    requestCallback.callbackSuccessAsync(typeface, handler);
                } else {
                    // The callback is answered asynchronously on handler. A null result is
                    // reported as -3.
                    requestCallback.callbackFailAsync(-3, handler);
                }
            }
        }
        // Only non-null results are cached, so a failed load is attempted again next time.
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

    /**
     * Example: package "app", id 0x7f080001 and style 1 give "app-2131230721-1".
     */
    public static String e(Resources resources, int id, int style) {
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }

    public static Typeface f(Resources resources, int id, int style) {
        return b.get(e(resources, id, style));
    }

    public static Typeface g(@NonNull Context context, @NonNull Typeface base, int style) {
        g6.b entry = a.i(base);
        if (entry == null) {
            return null;
        }
        return a.b(context, entry, context.getResources(), style);
    }

    static {
        // The most specific SDK level comes first. API 24-25 uses q6 only when q6.m() holds, and
        // p6 otherwise.
        if (Build.VERSION.SDK_INT >= 29) {
            a = new t6();
        } else if (Build.VERSION.SDK_INT >= 28) {
            a = new s6();
        } else if (Build.VERSION.SDK_INT >= 26) {
            a = new r6();
        } else if (Build.VERSION.SDK_INT < 24 || !q6.m()) {
            if (Build.VERSION.SDK_INT >= 21) {
                a = new p6();
            } else {
                a = new u6();
            }
        } else {
            a = new q6();
        }
        b = new v3<>(16);
    }
}
