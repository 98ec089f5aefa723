package unnamed;

import java.util.HashMap;

/**
 * Directory of an Exif file's second IFD (IFD1), which describes the embedded thumbnail, and the
 * thumbnail's bytes once they are read.
 */
public class ThumbnailDirectory extends ExifDirectoryBase {
    public static final int TAG_COMPRESSION = 259;
    public static final int TAG_THUMBNAIL_OFFSET = 513;
    public static final int TAG_THUMBNAIL_LENGTH = 514;

    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
        ExifDirectoryBase.addExifTagNames(TAG_NAMES);
        TAG_NAMES.put(TAG_COMPRESSION, "Compression");
        TAG_NAMES.put(TAG_THUMBNAIL_OFFSET, "Thumbnail Offset");
        TAG_NAMES.put(TAG_THUMBNAIL_LENGTH, "Thumbnail Length");
    }

    public byte[] thumbnailData;

    public ThumbnailDirectory() {
        setDescriptor(new BaseTagDescriptor<>(this));
    }

    /**
     * The thumbnail's bytes (usually a JPEG), or null when the file has none.
     */
    public byte[] getThumbnailData() {
        return thumbnailData;
    }

    public void setThumbnailData(byte[] thumbnailData) {
        this.thumbnailData = thumbnailData;
    }

    @Override public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    @Override public String getName() {
        return "Exif Thumbnail";
    }
}
