/*
 * Describes an image stored in the app's assets. Its cache key is the asset path under the
 * "assets-" prefix. load fills a SourceDescriptor with type 1, an asset URI built from the path,
 * and the path itself.
 */
package unnamed;

import android.content.Context;

public class AssetsSource extends ImageOrigin {
    public final String assetPath;

    public AssetsSource(String assetPath) {
        this.assetPath = assetPath;
        cacheKey = new SimpleCacheKey("assets-", assetPath);
    }

    @Override
    public StorageLocation getType() {
        return StorageLocation.ASSETS;
    }

    @Override
    public void load(Context context) {
        SourceDescriptor holder = new SourceDescriptor();
        holder.setType(1);
        holder.setUri(AssetProviderHelper.getAssetUri(assetPath));
        holder.setPath(assetPath);
        // Each call replaces the holder with a freshly built descriptor.
        this.holder = holder;
    }

    @Override
    public String getPrefix() {
        return "assets-";
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
