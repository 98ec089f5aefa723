package unnamed;

/**
 * Receives the events of a Player that PlayerFactory makes.
 */
public interface PlayerListener {
}
