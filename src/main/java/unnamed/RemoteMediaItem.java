package unnamed;

import com.brirotix.serverapi.apis.mediaitems.MediaTypeAdapter;
import com.brirotix.serverapi.json.ISODateAdapter;
import com.google.gson.annotations.JsonAdapter;

import java.util.List;

/**
 * A media item as the server describes it: its file, tags read from the file, image URLs of
 * its previews, streaming URLs and, in folder listings, its place in the folder.
 */
public class RemoteMediaItem implements JsonConvertible {

    public long fileId;
    public long accountId;
    public String name;
    public String caption;
    public String md5;
    public long byteCount;
    public boolean favorite;
    public Boolean hidden;
    @JsonAdapter(MediaTypeAdapter.class)
    public int mediaType;
    public int subtype;
    @JsonAdapter(ISODateAdapter.class)
    public long encodedOn;
    @JsonAdapter(ISODateAdapter.class)
    public long uploadedOn;
    /** "featured" when this item leads the similar photos listed in similarPhotos. */
    public String similarState;
    public List<Long> similarPhotos;
    public FileAttributes fileAttributes;
    public ImageUrls imageUrls;
    public Streaming streaming;
    public ExtendedInfo extended;

    /** PHOTO 1, VIDEO 2, DOCUMENT 4, MUSIC 8; 0 when the server sent none. */
    public int getMediaType() {
        return mediaType;
    }

    public int getSubtype() {
        return subtype;
    }

    /** The smallest preview that the server lists, or null without one. */
    public String getThumbnailUrl() {
        return imageUrls != null && imageUrls.medium != null ? imageUrls.medium.url : null;
    }

    public static final class HiddenState {

        /** Only an explicit true hides; a missing state reads as shown. */
        public static boolean isHidden(Boolean hidden) {
            return Boolean.TRUE.equals(hidden);
        }
    }

    /**
     * Tags read from the file; duration in seconds, location in degrees, rotate in degrees.
     */
    public static class FileAttributes implements JsonConvertible {
        public String title;
        public String album;
        public String artist;
        public String track;
        public String date;
        public Double duration;
        public Integer width;
        public Integer height;
        public int rotate;
        public Integer bitrate;
        public Double locationLatitude;
        public Double locationLongitude;
        public String model;
        public String manufacturer;
        public String lens;
        public Double expTime;
        public Double fNumber;
        public Integer iso;
        public Double focalLength;
        public Integer flash;
        public Integer meteringMode;
    }

    public static class ImageUrl implements JsonConvertible {
        public String url;
    }

    public static class ImageUrls implements JsonConvertible {
        public ImageUrl medium;
        public ImageUrl large;
        public ImageUrl xlarge;
    }

    public static class Streaming implements JsonConvertible {
        public String hls;
        public String adaptive;
        public String mpeg_dash;
    }

    /**
     * The item's entry in the folder it was listed from.
     */
    public static class ExtendedInfo implements JsonConvertible {
        public long collectionItemId;
        public long addedOn;
    }
}
