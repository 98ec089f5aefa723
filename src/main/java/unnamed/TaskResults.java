/*
 * Holds two shared NamedSymbol constants. Each has a static getter that returns the same instance
 * to every caller.
 */
package unnamed;

public final class TaskResults {
    public static final NamedSymbol REMOVED_TASK = new NamedSymbol("REMOVED_TASK");
    public static final NamedSymbol CLOSED_EMPTY = new NamedSymbol("CLOSED_EMPTY");

    public static final NamedSymbol getClosedEmpty() {
        return CLOSED_EMPTY;
    }

    public static final NamedSymbol getRemovedTask() {
        return REMOVED_TASK;
    }
}
