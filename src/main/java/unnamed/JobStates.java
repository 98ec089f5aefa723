package unnamed;

/**
 * Markers that JobSupport.tryComplete returns instead of a final state.
 */
public final class JobStates {

    private JobStates() {
    }

    /** The job finished its own work and now waits for its children to complete. */
    public static final Object WAITING = new Object() {
        @Override
        public String toString() {
            return "COMPLETING_WAITING_CHILDREN";
        }
    };
}
