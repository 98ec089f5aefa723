package unnamed;

/**
 * Adds nothing to Publisher beyond the type name.
 */
public interface FlowableSource<T> extends Publisher<T> {
}
