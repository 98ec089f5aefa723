package unnamed;

/**
 * An entry that a ProcessableItemSet holds until it is taken for processing.
 */
public interface ProcessableItem {
}
