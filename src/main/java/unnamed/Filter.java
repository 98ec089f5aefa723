package unnamed;

/**
 * An observer that can also test whether an object passes.
 */
public interface Filter<T> extends CompletableObserver2<T> {

    boolean matches(T obj);
}
