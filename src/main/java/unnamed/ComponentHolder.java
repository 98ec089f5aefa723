package unnamed;

/**
 * Holds a single mutable SyncPreparer reference, with no behavior of its own.
 */
public class ComponentHolder {
    public SyncPreparer holder;
}
