/*
 * Immutable album value that fits album data to the Entity interface. fromCursor copies the id,
 * the name, both counts and the cover URL from a FlickrAlbumData. getKind and getFlags return the
 * photo and video counts, and isEmpty is derived from those two.
 */
package unnamed;

public class FlickrAlbum implements Entity {
    public final String id;
    public final String name;
    public final int photosCount;
    public final int videosCount;
    public final String coverUrl;

    public FlickrAlbum(String id, String name, int photosCount, int videosCount, String coverUrl) {
        this.id = id;
        this.name = name;
        this.photosCount = photosCount;
        this.videosCount = videosCount;
        this.coverUrl = coverUrl;
    }

    public static FlickrAlbum fromCursor(FlickrAlbumData data) {
        String id = data.getId();
        String name = data.getName();
        int photosCount = data.getPhotosCount();
        int videosCount = data.getVideosCount();
        CoverPhoto coverPhoto = data.getCover();
        // An album without a cover gets a null coverUrl instead of failing.
        String cover = coverPhoto != null ? coverPhoto.getUrl() : null;
        return new FlickrAlbum(id, name, photosCount, videosCount, cover);
    }

    /**
     * Returns the photo count as the Entity kind; getFlags likewise returns the video count.
     */
    @Override
    public int getKind() {
        return photosCount;
    }

    @Override
    public int getFlags() {
        return videosCount;
    }

    @Override
    public String getUrl() {
        return coverUrl;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean isEmpty() {
        // Empty only when photos plus videos add up to zero; for example, 0 photos and 3 videos
        // gives 3, so that album is not empty.
        return getKind() + getFlags() == 0;
    }

    @Override
    public String toString() {
        return "FlickrAlbum{" +
                "id='" + id + '\'' +
                ", name='" + name + '\'' +
                ", photosCount=" + photosCount +
                ", videosCount=" + videosCount +
                ", coverUrl='" + coverUrl + '\'' +
                '}';
    }
}
