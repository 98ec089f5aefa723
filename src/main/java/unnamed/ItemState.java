package unnamed;

/**
 * The state of an item that a StateMismatchException reports; nothing reads it, so it declares no
 * members.
 */
public interface ItemState {
}
