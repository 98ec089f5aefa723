/*
 * Turns several throwables into one runtime exception. Its message gives their count, its cause is
 * the first and the others are suppressed, in order. Null entries become NullPointerExceptions, so
 * none is lost.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Carries several errors that occurred together; the first one is its cause and the others are
 * suppressed.
 */
public final class CompositeException extends RuntimeException {

    private static final long serialVersionUID = 3026362227162912146L;

    public CompositeException(Throwable... exceptions) {
        this(Arrays.asList(exceptions));
    }

    public CompositeException(Iterable<? extends Throwable> errors) {
        // The errors are iterated twice, here and in the loop below, so they must yield the same
        // elements each time.
        super(describe(errors));
        List<Throwable> list = new ArrayList<Throwable>();
        for (Throwable t : errors) {
            list.add(t != null ? t : new NullPointerException("Throwable was null!"));
        }
        if (!list.isEmpty()) {
            initCause(list.get(0));
        }
        // With three errors, the first is the cause and the second and third are suppressed. With
        // none there is no cause and the message reads "0 exceptions occurred. ".
        for (int i = 1; i < list.size(); i++) {
            addSuppressed(list.get(i));
        }
    }

    private static String describe(Iterable<? extends Throwable> errors) {
        int count = 0;
        for (Throwable ignored : errors) {
            count++;
        }
        return count + " exceptions occurred. ";
    }
}
