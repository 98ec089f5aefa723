/*
 * Names the segment JFXX, attaches a JfxxDirectory on construction and maps tag 0x0005 to
 * Extension Code.
 */
package unnamed;

import java.util.HashMap;

public class JfxxSegment extends DuckyBase
{
    /**
     * One static map shared by every instance and returned directly by getTagNameMap, so a change
     * to it is seen by all instances.
     */
    public static final HashMap<Integer,String> EXTENSION_CODES = new HashMap<Integer,String>();

    static {
        EXTENSION_CODES.put(0x0005, "Extension Code");
    }

    public JfxxSegment()
    {
        setDescriptor(new JfxxDirectory(this));
    }

    @Override
    public String getName()
    {
        return "JFXX";
    }

    @Override
    public HashMap<Integer,String> getTagNameMap()
    {
        return EXTENSION_CODES;
    }
}
