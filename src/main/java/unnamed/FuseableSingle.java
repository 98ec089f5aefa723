package unnamed;

/**
 * A Single that can also hand out the same work as an Observable.
 *
 * @param <T> the value type
 */
public interface FuseableSingle<T> {
    Observable<T> fuseToObservable();
}
