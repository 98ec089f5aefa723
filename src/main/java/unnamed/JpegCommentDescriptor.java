package unnamed;

/**
 * Gives the text of a JPEG comment as it is.
 */
public class JpegCommentDescriptor extends BaseTagDescriptor<JpegCommentDirectory> {
    public JpegCommentDescriptor(JpegCommentDirectory directory) {
        super(directory);
    }
}
