/*
 * A Flowable subscriber that also tests each item with matches.
 */
package unnamed;

public interface Filter<T> extends FlowableSubscriber<T> {

    boolean matches(T obj);
}
