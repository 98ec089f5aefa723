package unnamed;

import java.util.HashMap;

/**
 * Directory of an icon file's image entry: its width and height.
 */
public class IcoDirectory extends DuckyBase {

    /**
     * Shared by every instance.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
        TAG_NAMES.put(2, "Image Width");
        TAG_NAMES.put(3, "Image Height");
    }

    public IcoDirectory() {
        setDescriptor(new BaseTagDescriptor<>(this));
    }

    @Override public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    @Override public String getName() {
        return "ICO";
    }
}
