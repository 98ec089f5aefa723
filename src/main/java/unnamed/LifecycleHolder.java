/*
 * The registry is created by getLifecycle or ensureRegistry with this holder as its owner, and
 * hasRegistry checks for it without creating one.
 */
package unnamed;

/**
 * Lifecycle owner whose lifecycle registry is created lazily on first use.
 */
public class LifecycleHolder implements LifecycleOwnerLike
{
    public LifecycleRegistry lifecycleRegistry = null;

    public void handleLifecycleEvent(ObservableLifecycle.Event event)
    {
        // Precondition: ensureRegistry or getLifecycle must have run first. With no registry yet
        // this call throws NullPointerException.
        lifecycleRegistry.handleEvent(event);
    }

    public void ensureRegistry()
    {
        if (lifecycleRegistry == null)
        {
            lifecycleRegistry = new LifecycleRegistry(this);
        }
    }

    public boolean hasRegistry()
    {
        return lifecycleRegistry != null;
    }

    @Override
    public ObservableLifecycle getLifecycle()
    {
        ensureRegistry();
        return lifecycleRegistry;
    }
}
