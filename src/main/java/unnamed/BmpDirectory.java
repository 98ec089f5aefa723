/*
 * Names the BMP header's tags for display: getName gives the directory's title and getTagNameMap
 * gives the shared static map from tag number to name.
 */
package unnamed;

import java.util.HashMap;

/**
 * Fields of a BMP file's DIB header, as BmpHeaderReader stores them.
 */
public class BmpDirectory extends DuckyBase {
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<>();

    static {
        // Header size is keyed -1, apart from the other tags, which run from 1 to 9.
        TAG_NAMES.put(-1, "Header Size");
        TAG_NAMES.put(1, "Image Height");
        TAG_NAMES.put(2, "Image Width");
        TAG_NAMES.put(3, "Planes");
        TAG_NAMES.put(4, "Bits Per Pixel");
        TAG_NAMES.put(5, "Compression");
        TAG_NAMES.put(6, "X Pixels per Meter");
        TAG_NAMES.put(7, "Y Pixels per Meter");
        TAG_NAMES.put(8, "Palette Colour Count");
        TAG_NAMES.put(9, "Important Colour Count");
    }

    @Override
    public String getName() {
        return "BMP Header";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }
}
