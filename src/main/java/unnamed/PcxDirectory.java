/*
 * Names the header tags 1 to 14 that PcxMetadataReader fills, in the order it reads them, and
 * reports the directory as "PCX". The tag table is static and built once in a static initializer,
 * so every instance returns the same map.
 */
package unnamed;

import java.util.HashMap;

/**
 * Directory of a PCX file header, filled by PcxMetadataReader.
 */
public class PcxDirectory extends DuckyBase {

    /**
     * Shared by every instance.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
        TAG_NAMES.put(1, "Version");
        TAG_NAMES.put(2, "Bits Per Pixel");
        TAG_NAMES.put(3, "X Min");
        TAG_NAMES.put(4, "Y Min");
        TAG_NAMES.put(5, "X Max");
        TAG_NAMES.put(6, "Y Max");
        TAG_NAMES.put(7, "Horizontal DPI");
        TAG_NAMES.put(8, "Vertical DPI");
        TAG_NAMES.put(9, "Palette");
        TAG_NAMES.put(10, "Color Planes");
        TAG_NAMES.put(11, "Bytes Per Line");
        TAG_NAMES.put(12, "Palette Type");
        TAG_NAMES.put(13, "H Scr Size");
        TAG_NAMES.put(14, "V Scr Size");
    }

    public PcxDirectory() {
        setDescriptor(new BaseTagDescriptor<>(this));
    }

    @Override public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    @Override public String getName() {
        return "PCX";
    }
}
