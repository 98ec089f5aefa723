package unnamed;

/**
 * An error while reading or writing XMP metadata, with its error code.
 */
public class XMPException extends Exception {

    private static final long serialVersionUID = 1L;

    public final int errorCode;

    public XMPException(String message, int errorCode) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
