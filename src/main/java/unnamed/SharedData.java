package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * What a share link points at, as SharedDataLoader resolves it: the kind and id of the shared
 * item or collection, its share key, the sharing user's public profile and the media items.
 */
public class SharedData {

    public static final String KIND_MEDIA_ITEM = "mediaitems";
    public static final String KIND_COLLECTION = "collections";

    /**
     * The share link (or its id) this data was loaded for.
     */
    public final String ownerId;
    public String kind;
    public long itemId;
    public String key;
    public long accountId;
    public List<MediaItem5> items = new ArrayList<>();
    public MediaContainer collectionKey;
    public boolean isPublic;
    public boolean hasProfile;
    public String displayName;
    public String avatarUrl;
    public String avatarKey;
    public boolean synced;
    public boolean upToDate;
    public boolean filterUploaded;
    public boolean accessDenied;
    /**
     * A "this day" share, shown by the this-day screens. The loader resolves media-item and
     * collection links only, so it stays false for the links it loads.
     */
    public boolean isThisDay;

    public SharedData(String ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isSingleItem() {
        return KIND_MEDIA_ITEM.equals(kind);
    }

    public boolean isCollection() {
        return KIND_COLLECTION.equals(kind);
    }

    public boolean hasCollection() {
        return collectionKey != null;
    }
}
