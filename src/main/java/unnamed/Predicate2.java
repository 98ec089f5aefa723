package unnamed;

/**
 * Combines IndexedSource and dh6; declares no members of its own.
 */
public interface Predicate2<T> extends IndexedSource<T>, dh6 {
}
