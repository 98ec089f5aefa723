package unnamed;

/**
 * Told by an {@link EventDispatcher} once the views it serves can be looked up, so they can be
 * bound.
 */
public interface ViewsReadyListener {
    void onViewChanged(ViewFinder viewFinder);
}
