/*
 * Describes an image fetched from a single URL. load stores the URL as the only entry, under
 * ImageSize.MEDIUM, and selectBestSize always answers MEDIUM, so every target size resolves to
 * that URL.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;

public class UrlSource extends AspectRatioSelector {
    public final String url;

    public UrlSource(String url) {
        this.url = url;
        // The key is the URL bytes in the default charset, Base64-encoded with DEFAULT flags,
        // which add line breaks, after the "url-" prefix.
        cacheKey = new SimpleCacheKey("url-", Base64.encodeToString(url.getBytes(), Base64.DEFAULT));
    }

    @Override
    public StorageLocation getType() {
        return StorageLocation.INTERNAL;
    }

    @Override
    public void load(Context context) {
        SourceDescriptor holder = new SourceDescriptor();
        holder.getUrlMap().put(ImageSize.MEDIUM, url);
        this.holder = holder;
    }

    @Override
    public ImageSize selectBestSize(TargetSize size) {
        return ImageSize.MEDIUM;
    }

    @Override
    public String getPrefix() {
        return "url-";
    }

    @Override
    public boolean isCacheable() {
        return false;
    }

    @Override
    public float getAspectRatio() {
        // A fixed ratio of 1 is reported without loading anything.
        return 1;
    }
}
