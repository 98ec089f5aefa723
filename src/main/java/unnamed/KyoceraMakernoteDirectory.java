package unnamed;

import java.util.HashMap;

/**
 * Describes tags specific to Kyocera cameras, including Contax cameras.
 */
public class KyoceraMakernoteDirectory extends DuckyBase
{
    /**
     * A single mutable map shared by every instance. It is returned as is, so a change made by any
     * caller affects all of them.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
        // Keys are tag ids, values the display names.
        TAG_NAMES.put(0x0001, "Proprietary Thumbnail Format Data");
        TAG_NAMES.put(0x0E00, "Print Image Matching (PIM) Info");
    }

    public KyoceraMakernoteDirectory()
    {
        setDescriptor(new KyoceraMakernoteDescriptor(this));
    }

    /**
     * The names of the Kyocera/Contax tags
     */
    @Override
    public HashMap<Integer, String> getTagNameMap()
    {
        return TAG_NAMES;
    }

    @Override
    public String getName()
    {
        return "Kyocera/Contax Makernote";
    }

}
