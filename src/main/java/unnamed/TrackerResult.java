package unnamed;

/**
 * A tracker that was created, or none when creation failed.
 */
public final class TrackerResult<T> {

    public final T tracker;

    public TrackerResult(T tracker) {
        this.tracker = tracker;
    }

    public static <T> TrackerResult<T> of(T tracker) {
        return new TrackerResult<>(tracker);
    }
}
