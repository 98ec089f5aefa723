package unnamed;

import java.util.HashMap;

/**
 * Properties of the JPEG encoding that JpegColorSpaceDescriptor describes: the quality and the
 * colour space of the components.
 */
public class JpegDirectory extends DuckyBase {
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<>();

    static {
        TAG_NAMES.put(0, "JPEG Quality");
        TAG_NAMES.put(3, "Color Space");
    }

    public JpegDirectory() {
        setDescriptor(new JpegColorSpaceDescriptor(this));
    }

    @Override
    public String getName() {
        return "JPEG";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }
}
