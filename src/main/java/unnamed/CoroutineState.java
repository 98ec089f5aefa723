package unnamed;

/**
 * The state of a job that has not completed yet.
 */
public interface CoroutineState {
    boolean isActive();

    /**
     * @return the list of completion handlers, or null when none was added
     */
    Handle getList();
}
