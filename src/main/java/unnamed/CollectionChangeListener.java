package unnamed;

/**
 * Told by the {@link TaskScheduler} that the collections it watches changed. Loaders implement it
 * with their own onContentChanged, so a change reloads them.
 */
public interface CollectionChangeListener {
    void onContentChanged();
}
