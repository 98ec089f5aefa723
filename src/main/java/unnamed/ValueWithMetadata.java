package unnamed;

/**
 * Pairs a value with the cache key it belongs to. Both fields are final.
 */
public abstract class ValueWithMetadata<T> {

  public final T value;
  public final ImageKey metadata;

  public ValueWithMetadata(T value, ImageKey metadata) {
    this.value = value;
    this.metadata = metadata;
  }

  public ImageKey getMetadata() {
    return metadata;
  }

  public T getValue() {
    return value;
  }
}
