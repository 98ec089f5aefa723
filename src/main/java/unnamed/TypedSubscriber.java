/*
 * Joins IndexedSource and Subscription into one type and adds no members of its own.
 */
package unnamed;

public interface TypedSubscriber<T> extends IndexedSource<T>, Subscription {
}
