package unnamed;

import java.util.HashMap;

/**
 * Fields of a PCX image header, as PcxMetadataReader stores them; the image is xmax - xmin + 1
 * pixels wide and ymax - ymin + 1 high.
 */
public class PcxDirectory extends DuckyBase {
    public static final int TAG_VERSION = 1;
    public static final int TAG_BITS_PER_PIXEL = 2;
    public static final int TAG_XMIN = 3;
    public static final int TAG_YMIN = 4;
    public static final int TAG_XMAX = 5;
    public static final int TAG_YMAX = 6;
    public static final int TAG_HORIZONTAL_DPI = 7;
    public static final int TAG_VERTICAL_DPI = 8;
    public static final int TAG_PALETTE = 9;
    public static final int TAG_COLOR_PLANES = 10;
    public static final int TAG_BYTES_PER_LINE = 11;
    public static final int TAG_PALETTE_TYPE = 12;
    public static final int TAG_HSCR_SIZE = 13;
    public static final int TAG_VSCR_SIZE = 14;

    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<>();

    static {
        TAG_NAMES.put(TAG_VERSION, "Version");
        TAG_NAMES.put(TAG_BITS_PER_PIXEL, "Bits Per Pixel");
        TAG_NAMES.put(TAG_XMIN, "X Min");
        TAG_NAMES.put(TAG_YMIN, "Y Min");
        TAG_NAMES.put(TAG_XMAX, "X Max");
        TAG_NAMES.put(TAG_YMAX, "Y Max");
        TAG_NAMES.put(TAG_HORIZONTAL_DPI, "Horizontal DPI");
        TAG_NAMES.put(TAG_VERTICAL_DPI, "Vertical DPI");
        TAG_NAMES.put(TAG_PALETTE, "Palette");
        TAG_NAMES.put(TAG_COLOR_PLANES, "Color Planes");
        TAG_NAMES.put(TAG_BYTES_PER_LINE, "Bytes Per Line");
        TAG_NAMES.put(TAG_PALETTE_TYPE, "Palette Type");
        TAG_NAMES.put(TAG_HSCR_SIZE, "H Scr Size");
        TAG_NAMES.put(TAG_VSCR_SIZE, "V Scr Size");
    }

    @Override
    public String getName() {
        return "PCX";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }
}
