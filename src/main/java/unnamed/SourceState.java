package unnamed;

/**
 * The state that a page's content source keeps between loads; reset drops it so the next load
 * starts afresh.
 */
public interface SourceState {
    void reset();
}
