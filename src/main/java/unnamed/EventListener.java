package unnamed;

/**
 * Told each time a {@link ListenerRegistry} that it was added to dispatches a change.
 */
public interface EventListener {
    void onStateChanged(ListenerRegistry registry);
}
