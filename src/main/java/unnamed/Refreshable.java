package unnamed;

/**
 * Adds a refresh() request on top of SyncCallback2.
 */
public interface Refreshable extends SyncCallback2 {
    public void refresh();
}
