/*
 * Resolves color state lists by resource id. On API 23 and above it defers to the platform. Below
 * that it keeps a per-Context cache keyed by resource id, and each entry is valid only while the
 * Context's Configuration still equals the one stored with it. On a miss it inflates the XML with
 * the themed compat inflater and caches the result. If the id is a plain color, or inflation
 * fails, it falls back to ContextColors. Every cache read and write synchronizes on one shared
 * lock. The WeakHashMap keys do not keep a Context from being garbage collected.
 */
package unnamed;

import androidx.core.content.res.ColorStateListInflaterCompat;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;

import java.util.WeakHashMap;

@SuppressLint("RestrictedAPI")
public final class ColorResourceCache {
	/**
	 * Holds one TypedValue per thread, so isColorResource can reuse it instead of allocating on
	 * each lookup; each call overwrites its contents.
	 */
	public static final ThreadLocal<TypedValue> typedValueCache = new ThreadLocal<>();
	/**
	 * Maps each Context to its cache entries, which are keyed by resource id.
	 */
	public static final WeakHashMap<Context, SparseArray<CacheEntry>> cachedConfigs = new WeakHashMap<>(0);
	public static final Object lock = new Object();

	public static ColorStateList getColorStateList(
			final Context context,
			final int resId) {
		if (Build.VERSION.SDK_INT >= 23) {
			return context.getColorStateList(resId);
		} else {
			// Pre-23 path: cache first, then self-inflation, then ContextColors; only a successful
			// inflation is cached.
			ColorStateList csl = ColorResourceCache.getCachedColorStateList(context, resId);
			if (csl != null) {
				return csl;
			} else {
				csl = ColorResourceCache.inflateColorStateList(context, resId);
				if (csl != null) {
					ColorResourceCache.cacheColorStateList(context, resId, csl);
					return csl;
				} else {
					// Reached when the id is a plain color or the XML could not be inflated, so
					// nothing is cached for it.
					return ContextColors.getColorStateList(context, resId);
				}
			}
		}
	}

	public static Drawable getDrawable(final Context context, final int resId) {
		return DrawableManager.get().getDrawable(context, resId);
	}

	public static TypedValue getTypedValue() {
		TypedValue tv = ColorResourceCache.typedValueCache.get();
		if (tv == null) {
			tv = new TypedValue();
			ColorResourceCache.typedValueCache.set(tv);
		}

		return tv;
	}

	public static ColorStateList getCachedColorStateList(
			final Context context,
			final int resId) {
		synchronized (ColorResourceCache.lock) {
			final SparseArray<CacheEntry> entries = ColorResourceCache.cachedConfigs.get(context);
			if (entries != null && entries.size() > 0) {
				final CacheEntry entry = entries.get(resId);
				if (entry != null) {
					// A mismatched Configuration means the entry is stale, so it is dropped and
					// null returned; the caller then re-inflates and caches against the current
					// Configuration.
					if (entry.configuration.equals(context.getResources().getConfiguration())) {
						return entry.colorStateList;
					} else {
						entries.remove(resId);
					}
				}
			}
			return null;
		}
	}

	public static void cacheColorStateList(
			final Context context,
			final int resId,
			final ColorStateList csl) {
		synchronized (ColorResourceCache.lock) {
			SparseArray<CacheEntry> entries = ColorResourceCache.cachedConfigs.get(context);
			if (entries == null) {
				entries = new SparseArray<>();
				ColorResourceCache.cachedConfigs.put(context, entries);
			}
			// Stores the Configuration returned at caching time; getCachedColorStateList compares
			// it against the current one on later reads.
			entries.append(resId, new CacheEntry(csl, context.getResources().getConfiguration()));
		}
	}

	public static ColorStateList inflateColorStateList(
			final Context context,
			final int resId) {
		// Returning null here sends getColorStateList to its ContextColors fallback.
		if (isColorResource(context, resId)) {
			// If the framework can handle this color res, don't bother trying to parse it.
			return null;
		}

		final Resources r = context.getResources();
		final XmlResourceParser parser = r.getXml(resId);

		// Any parse failure is logged and mapped to null, so the caller falls back rather than
		// propagating the exception.
		try {
			return ColorStateListInflaterCompat.createFromXml(r, parser, context.getTheme());
		} catch (final Exception e) {
			Log.e("AppCompatResources", "Failed to inflate ColorStateList, leaving it to the framework", e);
			return null;
		}
	}

	public static boolean isColorResource(final Context context, final int resId) {
		final Resources r = context.getResources();
		final TypedValue value = ColorResourceCache.getTypedValue();
		// resolveRefs=true follows references to the final value before its type is checked
		// against the color-int range.
		r.getValue(resId, value, true);
		return value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT;
	}

	/**
	 * Pairs a cached color state list with the Configuration it was built under.
	 */
	public static class CacheEntry {
		public final ColorStateList colorStateList;
		public final Configuration configuration;

		public CacheEntry(final ColorStateList csl, final Configuration config) {
			this.colorStateList = csl;
			this.configuration = config;
		}
	}
}
