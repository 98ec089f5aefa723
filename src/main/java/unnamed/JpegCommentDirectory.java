/*
 * A metadata directory for a JPEG comment. It names a single tag, 0, and uses a
 * JpegCommentDescriptor for it.
 */
package unnamed;

import java.util.HashMap;

public class JpegCommentDirectory
        extends DuckyBase {
    /**
     * Shared by every instance, and filled once by the static block below.
     */
    public static final HashMap<Integer, String> TAG_NAMES = new HashMap();

    public JpegCommentDirectory() {
        setDescriptor(new JpegCommentDescriptor(this));
    }

    @Override
    public String getName() {
        return "JpegComment";
    }


    @Override
    public HashMap<Integer, String> getTagNameMap() {
        return TAG_NAMES;
    }

    static {
        TAG_NAMES.put(Integer.valueOf(0), "JPEG Comment");
    }
}
