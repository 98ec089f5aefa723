/*
 * Checked exception that keeps an inner Throwable in its own cause field. It appends that inner
 * exception, after a "--- inner exception ---" separator, to every stack-trace print and to
 * toString. The inner exception is stored only in this class's field and is not passed to the
 * superclass, so the standard cause chain stays unset and these overrides are what print it.
 */
package unnamed;

import java.io.PrintStream;
import java.io.PrintWriter;

public class WrappedException extends Exception {

    private static final long serialVersionUID = -9207883813472069925L;

    public final Throwable cause;

    public WrappedException(final String message) {
        this(message, null);
    }

    public WrappedException(final Throwable innerException) {
        // With no message the message stays null, so toString starts with just the class name.
        this(null, innerException);
    }

    public WrappedException(final String message, final Throwable innerException) {
        super(message);
        this.cause = innerException;
    }

    @Override
    public void printStackTrace(PrintStream printStream) {
        super.printStackTrace(printStream);

        if (cause != null) {
            printStream.println("--- inner exception ---");
            cause.printStackTrace(printStream);
        }
    }

    @Override
    public void printStackTrace(PrintWriter printWriter) {
        super.printStackTrace(printWriter);

        if (cause != null) {
            printWriter.println("--- inner exception ---");
            cause.printStackTrace(printWriter);
        }
    }

    @Override
    public void printStackTrace() {
        super.printStackTrace();

        if (cause != null) {
            System.err.println("--- inner exception ---");
            // The no-argument form also prints the inner trace to System.err, the same stream
            // super.printStackTrace writes to.
            cause.printStackTrace();
        }
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(super.toString());

        // A null inner exception leaves the plain Throwable text unchanged.
        if (cause != null) {
            sb.append("\n");
            sb.append("--- inner exception ---");
            sb.append("\n");
            sb.append(cause.toString());
        }

        return sb.toString();
    }
}
