package unnamed;

/**
 * A media item as the server describes it: its file, tags read from the file, image URLs of
 * its previews, streaming URLs and, in folder listings, its place in the folder.
 */
public class RemoteMediaItem implements JsonConvertible {

    public long fileId;
    public String name;
    public FileAttributes fileAttributes;
    public ImageUrls imageUrls;
    public Streaming streaming;
    public ExtendedInfo extended;

    /**
     * Tags read from the file; duration in seconds.
     */
    public static class FileAttributes implements JsonConvertible {
        public String title;
        public String album;
        public String artist;
        public String track;
        public String date;
        public Double duration;
    }

    public static class ImageUrl implements JsonConvertible {
        public String url;
    }

    public static class ImageUrls implements JsonConvertible {
        public ImageUrl medium;
        public ImageUrl large;
    }

    public static class Streaming implements JsonConvertible {
        public String hls;
        public String adaptive;
    }

    /**
     * The item's entry in the folder it was listed from.
     */
    public static class ExtendedInfo implements JsonConvertible {
        public long collectionItemId;
        public long addedOn;
    }
}
