package unnamed;

/**
 * Adds nothing to ObservableSource2 beyond the type name.
 */
public interface FlowableSource<T> extends ObservableSource2<T> {
}
