package unnamed;

/**
 * Runs a tracker's creation and hands back the tracker, or fails when none was made.
 */
public final class TrackerLoader {

    /** Makes a tracker for a view that it holds. */
    public interface Creator<T> {
        TrackerResult<T> create();
    }

    /** Makes a tracker that needs nothing more. */
    public interface Source<T> {
        TrackerResult<T> load();
    }

    private TrackerLoader() {
    }

    public static <T> T load(Creator<T> creator, Class<T> type) throws MoatException {
        return unwrap(creator.create(), type);
    }

    public static <T> T load(Source<T> source, Class<T> type) throws MoatException {
        return unwrap(source.load(), type);
    }

    private static <T> T unwrap(TrackerResult<T> result, Class<T> type) throws MoatException {
        if (result == null || result.tracker == null) {
            throw new MoatException("Failed to create " + type.getSimpleName());
        }
        return type.cast(result.tracker);
    }
}
