package unnamed;

/**
 * Describes the WebP tags: sizes as read, and the alpha and animation flags as Yes or No.
 */
public class WebpDescriptor extends BaseTagDescriptor<WebpDirectory> {
    public WebpDescriptor(WebpDirectory directory) {
        super(directory);
    }

    @Override
    public String getDescription(int tag) {
        if (tag == 3 || tag == 4) {
            return getBooleanDescription(tag);
        }
        return super.getDescription(tag);
    }
}
