package unnamed;

/**
 * An observer of a data source that can be told to load its data again.
 */
public interface RefreshableObserver {
    void refresh();
}
