package unnamed;

/**
 * The {@link WebAdTracker} handed out when a real one could not be loaded: it tracks nothing.
 */
public final class NoOpWebAdTracker implements WebAdTracker {
}
