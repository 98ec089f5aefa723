package unnamed;

/**
 * Told by an {@link EventDispatcher} once the views it serves can be looked up, so they can be
 * bound.
 */
public interface EventListener2 {
    void onViewChanged(ViewFinder viewFinder);
}
