package unnamed;

import java.util.HashMap;

/**
 * Directory of the tags stored in a Ducky segment.
 */
public class DuckyMetadata extends x20
{
    /**
     * Maps tag numbers to display names. The same shared map is returned by u().
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap<>();

    static {
        TAG_NAMES.put(1, "Quality");
        TAG_NAMES.put(2, "Comment");
        TAG_NAMES.put(3, "Copyright");
    }

    public DuckyMetadata()
    {
        z(new c30<>(this));
    }

    @Override
    public String m() {
        return "Ducky";
    }

    @Override
    public HashMap<Integer, String> u() {
        return TAG_NAMES;
    }
}
