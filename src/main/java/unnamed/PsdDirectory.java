/*
 * Registers the five header tag ids and their names in one static map that every instance shares.
 * It also attaches a PsdDescriptor, which turns the tag values into text.
 */
package unnamed;

import java.util.HashMap;

/**
 * Fields of a Photoshop file's header, as PsdReader stores them.
 */
public class PsdDirectory extends DuckyBase {
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<>();

    static {
        TAG_NAMES.put(1, "Channel Count");
        TAG_NAMES.put(2, "Image Height");
        TAG_NAMES.put(3, "Image Width");
        TAG_NAMES.put(4, "Bits Per Channel");
        TAG_NAMES.put(5, "Color Mode");
    }

    public PsdDirectory() {
        setDescriptor(new PsdDescriptor(this));
    }

    @Override
    public String getName() {
        return "PSD Header";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    /**
     * Names the colour mode, whose values are fixed by the Photoshop file format.
     */
    public static class PsdDescriptor extends BaseTagDescriptor<PsdDirectory> {
        public PsdDescriptor(PsdDirectory directory) {
            super(directory);
        }

        @Override
        public String getDescription(int tag) {
            if (tag == 5) {
                // The colour mode value is used as an index into this list: 3 gives "RGB" and 9
                // gives "Lab". Positions 5 and 6 hold null.
                return getIndexedDescription(5, "Bitmap", "Grayscale", "Indexed", "RGB", "CMYK",
                        null, null, "Multichannel", "Duotone", "Lab");
            }
            // Every tag other than the colour mode falls back to the base descriptor.
            return super.getDescription(tag);
        }
    }
}
