package unnamed;

/**
 * The completion handlers of an unfinished job.
 */
public interface Handle {
    /**
     * @return a description of the list under the given state name
     */
    String describe(String state);
}
