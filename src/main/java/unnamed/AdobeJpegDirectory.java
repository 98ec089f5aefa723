package unnamed;

import java.util.HashMap;

public class AdobeJpegDirectory extends DuckyBase {

    /**
     * This single static map of tag ids 0 to 3 is what getTagNameMap() returns for every instance. Changes
     * made through getTagNameMap() are seen by all instances.
     */
    public static final HashMap<Integer, String> tagNames;

    static {
        tagNames = new HashMap<Integer, String>();

        tagNames.put(Integer.valueOf(0), "DCT Encode Version");
        tagNames.put(Integer.valueOf(1), "Flags 0");
        tagNames.put(Integer.valueOf(2), "Flags 1");
        tagNames.put(Integer.valueOf(3), "Color Transform");
    }

    public AdobeJpegDirectory() {
        this.setDescriptor(new JpegColorSpaceDescriptor(this));
    }

    @Override
    public String getName() {
        return "Adobe JPEG";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return tagNames;
    }
}
