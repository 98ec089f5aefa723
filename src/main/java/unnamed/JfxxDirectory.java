/*
 * Turns the JFXX extension code, tag 0x0005, into text naming how the thumbnail is stored, and
 * leaves every other tag to the base descriptor.
 */
package unnamed;

/**
 * Describes the extension code of a JFXX segment: the form of the thumbnail it carries.
 */
public class JfxxDirectory extends BaseTagDescriptor<JfxxSegment> {
    public JfxxDirectory(JfxxSegment directory) {
        super(directory);
    }

    @Override
    public String getDescription(int tag) {
        if (tag == 0x0005) {
            Integer code = directory.getInteger(tag);
            // A tag with no value gives null rather than a description.
            if (code == null) {
                return null;
            }
            switch (code) {
                case 0x10:
                    return "Thumbnail coded using JPEG";
                case 0x11:
                    return "Thumbnail stored using 1 byte/pixel";
                case 0x13:
                    return "Thumbnail stored using 3 bytes/pixel";
                // Other codes are still described, with the number in decimal: 0x12 gives "Unknown
                // extension code 18".
                default:
                    return "Unknown extension code " + code;
            }
        }
        return super.getDescription(tag);
    }
}
