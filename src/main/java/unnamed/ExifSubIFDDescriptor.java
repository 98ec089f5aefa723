package unnamed;

/**
 * Describes the tag values of an ExifSubIfdDirectory.
 */
public class ExifSubIFDDescriptor extends BaseTagDescriptor<ExifSubIfdDirectory> {
    public ExifSubIFDDescriptor(ExifSubIfdDirectory directory) {
        super(directory);
    }
}
