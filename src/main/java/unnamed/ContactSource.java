package unnamed;

import android.content.Context;

public class ContactSource extends ImageSource2 {
    public final String contactId;
    public final String contactName;

    public ContactSource(String contactId, String contactName) {
        this.contactId = contactId;
        this.contactName = contactName;
        // The cache key prefix matches getPrefix(); keep the two the same.
        this.cacheKey = new SimpleCacheKey("contact-", contactId);
    }

    @Override
    public void initializeStorage(Context context) {
        // The storage is named after the contact. The context is not used.
        ImageStorage imageStorage = new ImageStorage();
        imageStorage.setName(this.contactName);
        this.storage = imageStorage;
    }

    @Override
    public StorageLocation getLocation() {
        return StorageLocation.EXTERNAL;
    }

    @Override
    public String getPrefix() {
        return "contact-";
    }

    @Override
    public boolean isPersistent() {
        // Contact images are not kept persistently.
        return false;
    }
}
