package unnamed;

/**
 * Describes the tag values of an ExifSubIfdDirectory.
 */
public class q30 extends BaseTagDescriptor<ExifSubIfdDirectory> {
    public q30(ExifSubIfdDirectory directory) {
        super(directory);
    }
}
