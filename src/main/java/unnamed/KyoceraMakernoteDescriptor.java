package unnamed;

/**
 * Describes the Kyocera and Contax makernote tags; both hold raw data, given by its length.
 */
public class KyoceraMakernoteDescriptor extends BaseTagDescriptor<KyoceraMakernoteDirectory> {
    public KyoceraMakernoteDescriptor(KyoceraMakernoteDirectory directory) {
        super(directory);
    }

    @Override
    public String getDescription(int tag) {
        if (tag == 0x0001 || tag == 0x0E00) {
            return getByteLengthDescription(tag);
        }
        return super.getDescription(tag);
    }
}
