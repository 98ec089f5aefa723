package unnamed;

import java.util.HashMap;

/**
 * Directory of a GIF file header: the logical screen's width and height.
 */
public class GifHeaderDirectory extends DuckyBase {

    /**
     * Shared by every instance.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
        TAG_NAMES.put(2, "Image Width");
        TAG_NAMES.put(3, "Image Height");
    }

    public GifHeaderDirectory() {
        setDescriptor(new BaseTagDescriptor<>(this));
    }

    @Override public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    @Override public String getName() {
        return "GIF Header";
    }
}
