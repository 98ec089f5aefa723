package unnamed;

/**
 * A property read from a metadata store: its value and its option bits.
 */
public interface XMPProperty {
    Object getValue();

    PropertyOptions getOptions();
}
