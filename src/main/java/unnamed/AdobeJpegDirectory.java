package unnamed;

import java.util.HashMap;

public class AdobeJpegDirectory extends x20 {

    /**
     * This single static map of tag ids 0 to 3 is what u() returns for every instance. Changes
     * made through u() are seen by all instances.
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
        this.z(new d30(this));
    }

    @Override
    public String m() {
        return "Adobe JPEG";
    }

    @Override
    public HashMap<Integer, String> u() {
        return tagNames;
    }
}
