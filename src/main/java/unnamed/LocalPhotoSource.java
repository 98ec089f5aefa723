package unnamed;

import android.content.Context;

public class LocalPhotoSource extends ImageOrigin {
    public final String localId;

    public LocalPhotoSource(String localId) {
        this.localId = localId;
        // The key is built from the id's hash, not the id string. Its prefix matches getPrefix.
        cacheKey = new SimpleCacheKey("local-photo-", localId.hashCode());
    }

    @Override
    public StorageLocation getType() {
        return StorageLocation.INTERNAL;
    }

    @Override
    public void load(Context context) {
        // load only builds a descriptor from localId. Nothing is read from the Context.
        SourceDescriptor descriptor = new SourceDescriptor();
        descriptor.setType(1);
        descriptor.setLocalId(localId);
        this.holder = descriptor;
    }

    @Override
    public String getPrefix() {
        return "local-photo-";
    }

    @Override
    public boolean isCacheable() {
        return true;
    }
}
