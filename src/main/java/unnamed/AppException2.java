package unnamed;

/**
 * General checked exception carrying a message, a cause or neither.
 */
public class AppException2 extends Exception {

    private static final long serialVersionUID = 1L;

    public AppException2() {
    }

    public AppException2(String msg) {
        super(msg);
    }

    public AppException2(Throwable e) {
        super(e);
    }
}
