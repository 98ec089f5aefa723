/*
 * An immutable holder for one Throwable; of is a static factory that does the same as the
 * constructor.
 */
package unnamed;

/**
 * Wrapper for a {@link Throwable}
 */
public class ThrowableWrapper {

    public final Throwable throwable;

    public ThrowableWrapper(Throwable throwable) {
        this.throwable = throwable;
    }

    public static ThrowableWrapper of(Throwable t) {
        return new ThrowableWrapper(t);
    }

}
