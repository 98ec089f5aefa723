package unnamed;

/**
 * Combines IndexedSource and Disposable; declares no members of its own.
 */
public interface Predicate2<T> extends IndexedSource<T>, Disposable {
}
