package unnamed;

/**
 * Adds nothing to StreamSource beyond the type name.
 */
public interface FlowableSource<T> extends StreamSource<T> {
}
