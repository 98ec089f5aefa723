/*
 * Immutable pair of a SelectionState and the wall-clock time it was recorded, used to pick the
 * newer of two states.
 */
package unnamed;

public final class PathState {

    public final long timestamp;
    public final SelectionState state;

    public PathState(long timestamp, SelectionState state) {
        this.timestamp = timestamp;
        this.state = state;
    }

    public static PathState fromState(SelectionState newState) {
        return new PathState(System.currentTimeMillis(), newState);
    }

    public static PathState deselected() {
        // Timestamp 0 makes this lose in latest to any state made by fromState.
        return new PathState(0, SelectionState.DESELECTED);
    }

    public static PathState latest(PathState a, PathState b) {
        // Ties go to b: equal timestamps return the second argument.
        return a.getTimestamp() <= b.getTimestamp() ? b : a;
    }

    public SelectionState getState() {
        return state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override public String toString() {
        return "PathState{" +
                "timestamp=" + timestamp +
                ", state=" + state +
                '}';
    }
}
