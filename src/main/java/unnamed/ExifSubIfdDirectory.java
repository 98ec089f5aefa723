package unnamed;

import java.util.HashMap;

/**
 * Directory of the Exif SubIFD tags.
 */
public class ExifSubIfdDirectory extends k30 {

    /**
     * Shared by every instance. It is filled once in the static block, and u() returns this same
     * map.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
        k30.O(TAG_NAMES);
    }

    public ExifSubIfdDirectory() {
        z(new q30(this));
    }

    @Override public HashMap<Integer, String> u() {
        return TAG_NAMES;
    }

    @Override public String m() {
        return "Exif SubIFD";
    }
}
