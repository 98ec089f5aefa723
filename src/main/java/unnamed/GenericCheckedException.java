/*
 * A checked exception built with no details, a message or a wrapped cause.
 */
package unnamed;

public class GenericCheckedException extends Exception {

    private static final long serialVersionUID = 1L;

    public GenericCheckedException() {
    }

    public GenericCheckedException(String msg) {
        super(msg);
    }

    public GenericCheckedException(Throwable e) {
        super(e);
    }
}
