package unnamed;

/**
 * Exception that carries an integer code alongside the message.
 */
public class CodedException2 extends Exception {

    public int code;

    public CodedException2(String message, int code) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public CodedException2(String message, int code, Throwable cause) {
        super(message, cause);
        this.code = code;
    }
}
