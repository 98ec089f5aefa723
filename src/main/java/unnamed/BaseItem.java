package unnamed;

import android.content.Context;

/**
 * A tag as Discover lists it: id, name, the number of its items and the media item that previews
 * it (Long.MIN_VALUE when it has none).
 */
public class BaseItem {

    public final long id;
    public final String name;
    public final int count;
    public final long previewId;
    /**
     * The photos and the videos among the tag's items; both 0 until countMedia has run.
     */
    public int photoCount;
    public int videoCount;

    public BaseItem(long id, String name, int count, long previewId) {
        this.id = id;
        this.name = name;
        this.count = count;
        this.previewId = previewId;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getPhotoCount() {
        return photoCount;
    }

    public int getVideoCount() {
        return videoCount;
    }

    /**
     * Counts the tag's shown photos (media type 1) and videos (media type 2). It queries the
     * provider, so it runs off the main thread, in the loaders.
     */
    public void countMedia(Context context) {
        photoCount = new ContentQuery(context, TagQueries.findMediaItemsByTagId(id))
                .where(MediaColumns.MEDIA_TYPE.eq(1L)).select(MediaColumns.ID).count();
        videoCount = new ContentQuery(context, TagQueries.findMediaItemsByTagId(id))
                .where(MediaColumns.MEDIA_TYPE.eq(2L)).select(MediaColumns.ID).count();
    }

    /**
     * The picture of the preview media item, by its cloud id; null when the tag has none.
     */
    public ImageOrigin getItemInfo() {
        return previewId == Long.MIN_VALUE ? null : new SuggestionViewModel(previewId);
    }

    /**
     * Upper-cased first code point of the name, which sorts the tag into an alphabet section; 0
     * for an empty name.
     */
    public int getFirstCodePoint() {
        return name == null || name.isEmpty() ? 0 : Character.toUpperCase(name.codePointAt(0));
    }
}
