package unnamed;

/**
 * The {@link NativeDisplayTracker} handed out when a real one could not be loaded: it tracks nothing.
 */
public final class NoOpDisplayTracker implements NativeDisplayTracker {
}
