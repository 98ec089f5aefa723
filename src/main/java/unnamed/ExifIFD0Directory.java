package unnamed;

import java.util.HashMap;

/**
 * Directory of the Exif IFD0 tags, the main image's orientation and date among them.
 */
public class ExifIFD0Directory extends ExifDirectoryBase {

    /**
     * Shared by every instance and filled once with the Exif tag names.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
        ExifDirectoryBase.addExifTagNames(TAG_NAMES);
    }

    public ExifIFD0Directory() {
        setDescriptor(new BaseTagDescriptor<>(this));
    }

    @Override public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    @Override public String getName() {
        return "Exif IFD0";
    }
}
