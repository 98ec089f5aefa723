/*
 * Exception that carries only a detail message, passed on to BaseException.
 */
package unnamed;

public class ApiException extends BaseException {

    public static final long serialVersionUID = 1L;

    public ApiException(String detailMessage) {
        super(detailMessage);
    }

}
