package unnamed;

/**
 * Signals that an error has occurred with a code and message.
 */
public final class CodedException extends Exception {

    public final int code;
    public final CharSequence message;

    /**
     * Constructs an {@code CodedException} with the specified code and message.
     * @param code the code of the failure cause
     * @param message the message of the failure cause
     */
    public CodedException(int code, CharSequence message) {
        // The detail message joins both parts, e.g. code 7 and message "x" give "code=7
        // message=x".
        super("code=" + code + " message=" + message);
        this.code = code;
        this.message = message;
    }

    /**
     * @return the code of the failure cause
     */
    public int getCode() {
        return code;
    }

    /**
     * @return the message of the failure cause
     */
    public CharSequence getMessageText() {
        return message;
    }
}
