package unnamed;

import java.util.HashMap;

/**
 * Directory of a JPEG frame header: the image's height and width.
 */
public class JpegDirectory extends DuckyBase {

    /**
     * Shared by every instance.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
        TAG_NAMES.put(1, "Image Height");
        TAG_NAMES.put(3, "Image Width");
    }

    public JpegDirectory() {
        setDescriptor(new BaseTagDescriptor<>(this));
    }

    @Override public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    @Override public String getName() {
        return "JPEG";
    }
}
