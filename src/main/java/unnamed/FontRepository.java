/*
 * Builds one CardLayoutConfig per font id on first request, from the TextStyle registered under
 * that id, and caches it in loadedFonts. Typefaces the style asks for come from FontCache. One not
 * yet cached is replaced by a fallback from TypefaceLoader, while FontCache loads the asset on the
 * fontLoader scheduler.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.util.LongSparseArray;

public class FontRepository {

    public final Context context;

    public final LongSparseArray<TextStyle> fontSources = new LongSparseArray<>();

    public final Scheduler fontLoader;

    public final LongSparseArray<CardLayoutConfig> loadedFonts = new LongSparseArray<>();

    public final FontCache fontCache;

    public FontRepository(Context context, Scheduler fontLoader) {
        this.context = context;
        this.fontLoader = fontLoader;
        fontCache = FontCache.getInstance(context);
    }

    public CardLayoutConfig getFont(long fontId) {
        CardLayoutConfig config = loadedFonts.get(fontId);
        // An id with no registered style, or whose style returns null, gives null and is not
        // cached, so a later call tries again.
        if (config == null) {
            TextStyle source = fontSources.get(fontId);
            if (source != null) {
                config = source.createRenderer(context, this::loadTypeface);
                if (config != null) {
                    loadedFonts.put(fontId, config);
                }
            }
        }
        return config;
    }

    private Typeface loadTypeface(String assetName) {
        Typeface typeface = fontCache.getTypeface(assetName);
        if (typeface == null) {
            // A cache miss returns the fallback at once and starts an asynchronous load of the
            // asset for later lookups.
            typeface = TypefaceLoader.getTypeface(context.getResources(), 202);
            fontCache.loadAsync(assetName, fontLoader);
        }
        return typeface;
    }

    public CardLayoutConfig findFont(Long fontId) {
        if (fontId != null) {
            return getFont(fontId.longValue());
        }
        return null;
    }

    public FontRepository registerFont(long fontId, TextStyle textStyle) {
        fontSources.put(fontId, textStyle);
        return this;
    }
}
