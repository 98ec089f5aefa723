/*
 * An exception that carries a numeric error code next to its message and optional cause.
 */
package unnamed;

public class XMPCodedException extends Exception {

    public int code;

    public XMPCodedException(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public XMPCodedException(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
