package unnamed;

import com.brirotix.util.proguard.KeepFields;
import com.google.gson.annotations.SerializedName;

/**
 * One photo set as Flickr's photo set list gives it, parsed by Gson: its id, title, counts and
 * the extras of its primary photo.
 */
public class FlickrAlbumData implements KeepFields {
    public String id;
    public Content title;
    public int photos;
    public int videos;
    @SerializedName("primary_photo_extras")
    public CoverPhoto cover;

    public String getId() {
        return id;
    }

    /**
     * Null when the set has no title.
     */
    public String getName() {
        return title != null ? title.content : null;
    }

    public int getPhotosCount() {
        return photos;
    }

    public int getVideosCount() {
        return videos;
    }

    public CoverPhoto getCover() {
        return cover;
    }

    /**
     * Flickr wraps plain texts in an object with one "_content" field.
     */
    public static class Content implements KeepFields {
        @SerializedName("_content")
        public String content;
    }
}
