/*
 * Application exception whose optional message is passed to BaseException.
 */
package unnamed;

public class AppException extends BaseException {
    public static final long serialVersionUID = 1;

    public AppException() {
    }

    public AppException(String str) {
        super(str);
    }
}
