package unnamed;

/**
 * Pairs a value with its EntryMetadata. Both fields are final.
 */
public abstract class ValueWithMetadata<T> {

  public final T value;
  public final EntryMetadata metadata;

  public ValueWithMetadata(T value, EntryMetadata metadata) {
    this.value = value;
    this.metadata = metadata;
  }

  public EntryMetadata getMetadata() {
    return metadata;
  }

  public T getValue() {
    return value;
  }
}
