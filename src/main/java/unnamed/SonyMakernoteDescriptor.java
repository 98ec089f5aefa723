package unnamed;

/**
 * Describes the Sony makernote tags: the embedded thumbnail's offset and length in bytes, and
 * its format version, stored as four ASCII digits.
 */
public class SonyMakernoteDescriptor extends BaseTagDescriptor<SonyMakernoteDirectory> {
    public SonyMakernoteDescriptor(SonyMakernoteDirectory directory) {
        super(directory);
    }

    @Override
    public String getDescription(int tag) {
        switch (tag) {
            case 0x0513:
            case 0x0514: {
                Integer value = directory.getInteger(tag);
                return value == null ? null : value + " bytes";
            }
            case 0x2000: {
                Object value = directory.getObject(tag);
                if (value instanceof byte[]) {
                    StringBuilder version = new StringBuilder();
                    for (byte b : (byte[]) value) {
                        version.append(b >= '0' && b <= '9' ? (char) b : (char) ('0' + b));
                    }
                    return version.toString();
                }
                return super.getDescription(tag);
            }
            default:
                return super.getDescription(tag);
        }
    }
}
