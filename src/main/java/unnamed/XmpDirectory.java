package unnamed;

import java.util.HashMap;

/**
 * Directory of a file's XMP packet. Its properties are held as a KeyValueStore rather than as
 * numbered tags.
 */
public class XmpDirectory extends DuckyBase {

    /**
     * No numbered tags: the XMP properties live in xmpMeta.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    public KeyValueStore xmpMeta;

    public XmpDirectory() {
        setDescriptor(new BaseTagDescriptor<>(this));
    }

    /**
     * The XMP properties read from the file, or null when none were set.
     */
    public KeyValueStore getXmpMeta() {
        return xmpMeta;
    }

    @Override public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    @Override public String getName() {
        return "XMP";
    }
}
