package unnamed;

import java.util.HashMap;

/**
 * Directory of a PNG header chunk: the image's width and height.
 */
public class PngDirectory extends DuckyBase {

    /**
     * Shared by every instance.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
        TAG_NAMES.put(1, "Image Width");
        TAG_NAMES.put(2, "Image Height");
    }

    public PngDirectory() {
        setDescriptor(new BaseTagDescriptor<>(this));
    }

    @Override public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    @Override public String getName() {
        return "PNG-IHDR";
    }
}
