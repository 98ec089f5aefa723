/*
 * Describes a contact as an image origin whose cache key is the contact id under a fixed prefix.
 * Loading only builds a descriptor holding the contact name and stores it as the holder. It
 * reports external storage and is never cacheable.
 */
package unnamed;

import android.content.Context;

public class ContactSource extends ImageOrigin {
    public final String contactId;
    public final String contactName;

    public ContactSource(String contactId, String contactName) {
        this.contactId = contactId;
        this.contactName = contactName;
        this.cacheKey = new SimpleCacheKey("contact-", contactId);
    }

    @Override
    public void load(Context context) {
        SourceDescriptor imageStorage = new SourceDescriptor();
        imageStorage.setName(this.contactName);
        this.holder = imageStorage;
    }

    @Override
    public StorageLocation getType() {
        return StorageLocation.EXTERNAL;
    }

    @Override
    public String getPrefix() {
        // Same prefix the constructor passes to the cache key.
        return "contact-";
    }

    @Override
    public boolean isCacheable() {
        return false;
    }
}
