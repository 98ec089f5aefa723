package unnamed;

import java.util.HashMap;

/**
 * Base of the Exif directories (IFD0 and SubIFD), which share one set of tag ids and names.
 */
public abstract class ExifDirectoryBase extends DuckyBase {

    /**
     * Puts the names of the Exif tags that both directories hold into map: orientation, the
     * three date-times and their sub-second parts.
     */
    public static void addExifTagNames(HashMap<Integer, String> map) {
        map.put(274, "Orientation");
        map.put(306, "Date/Time");
        map.put(36867, "Date/Time Original");
        map.put(36868, "Date/Time Digitized");
        map.put(37520, "Sub-Sec Time");
        map.put(37521, "Sub-Sec Time Original");
        map.put(37522, "Sub-Sec Time Digitized");
    }
}
