package unnamed;

/**
 * Combines IndexedSource and Disposable; declares no members of its own.
 */
public interface QueueDisposable<T> extends IndexedSource<T>, Disposable {
}
