package unnamed;

import java.util.HashMap;

/**
 * Directory of the Exif SubIFD tags.
 */
public class ExifSubIfdDirectory extends ExifDirectoryBase {

    /**
     * Shared by every instance. It is filled once in the static block, and getTagNameMap() returns this same
     * map.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
        ExifDirectoryBase.addExifTagNames(TAG_NAMES);
    }

    public ExifSubIfdDirectory() {
        setDescriptor(new ExifSubIFDDescriptor(this));
    }

    @Override public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    @Override public String getName() {
        return "Exif SubIFD";
    }
}
