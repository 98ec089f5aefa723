/*
 * Wraps a caught Throwable in a final public field so it can be passed around as a value; wrap is
 * a static shorthand for the constructor.
 */
package unnamed;

public class ChangeLogError {

    public final Throwable throwable;

    public ChangeLogError(Throwable exception) {
        this.throwable = exception;
    }

    public static ChangeLogError wrap(Throwable exception) {
        return new ChangeLogError(exception);
    }

    @Override
    public String toString() {
        return "ChangeLogError{" + "throwable=" + throwable + '}';
    }

}
