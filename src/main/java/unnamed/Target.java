package unnamed;

/**
 * The object that a TypedConsumer hands each event to.
 */
public interface Target {
}
