package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Assertion error that reports the array indices at which arrays first differed.
 */
public class ArrayComparisonError extends AssertionError
{
    /**
     * Outer array first: inner failure [5] plus outer [2] gives [2][5].
     */
    public final List<Integer> indices = new ArrayList<Integer>();
    public final String message;

    /**
     * @param message The given message.
     * @param e The cause.
     * @param index The index in the array that failed.
     */
    public ArrayComparisonError(String message, AssertionError e, int index)
    {
        this.message = message;
        initCause(e);
        addIndex(index);
    }

    /**
     * Prepends an index, so that outer array indices come first.
     *
     * @param index The index in the array that failed.
     */
    public void addIndex(int index)
    {
        indices.add(0, index);
    }

    @Override
    public String getMessage()
    {
        final StringBuilder builder = new StringBuilder();
        // The message is prepended with no separator.
        if (message != null)
            builder.append(message);
        builder.append("arrays first differed at element ");
        for (int index : indices)
            builder.append("[").append(index).append("]");
        // The result looks like "msg arrays first differed at element [2][5]; cause".
        return builder.append(
            "; ").append(getCause().getMessage()).toString();
    }

    @Override
    public String toString()
    {
        // This omits the class name.
        return getMessage();
    }

    private static final long serialVersionUID = 1L;
}
