package unnamed;

/**
 * Something with a lifecycle that observers can follow.
 */
public interface LifecycleOwnerLike {
    Lifecycle2 getLifecycle();
}
