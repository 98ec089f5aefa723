/*
 * Makernote directory for Sony tags: it names three tag ids in a shared static map and attaches a
 * SonyMakernoteDescriptor when built.
 */
package unnamed;

import java.util.HashMap;

/**
 * Describes tags specific to Sony cameras.
 */
public class SonyMakernoteDirectory extends DuckyBase
{
    /**
     * Filled once in the static block and returned by getTagNameMap; one public map shared by all
     * instances.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<Integer, String>();

    static {
        TAG_NAMES.put(0x0513, "Makernote Thumb Offset");
        TAG_NAMES.put(0x0514, "Makernote Thumb Length");
        TAG_NAMES.put(0x2000, "Makernote Thumb Version");
    }

    public SonyMakernoteDirectory()
    {
        setDescriptor(new SonyMakernoteDescriptor(this));
    }

    @Override
    public HashMap<Integer, String> getTagNameMap()
    {
        return TAG_NAMES;
    }

    @Override
    public String getName()
    {
        return "Sony Makernote";
    }
}
