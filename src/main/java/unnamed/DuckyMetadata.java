package unnamed;

import java.util.HashMap;

/**
 * Directory of the tags stored in a Ducky segment.
 */
public class DuckyMetadata extends DuckyBase
{
    /**
     * Maps tag numbers to display names. The same shared map is returned by getTagNameMap().
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<>();

    static {
        TAG_NAMES.put(1, "Quality");
        TAG_NAMES.put(2, "Comment");
        TAG_NAMES.put(3, "Copyright");
    }

    public DuckyMetadata()
    {
        setDescriptor(new BaseTagDescriptor<>(this));
    }

    @Override
    public String getName() {
        return "Ducky";
    }

    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }
}
