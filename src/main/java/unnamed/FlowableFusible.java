package unnamed;

/**
 * A source that can also hand out the same work as a Flowable.
 *
 * @param <T> the item type
 */
public interface FlowableFusible<T> {
    Flowable<T> fuseToObservable();
}
