package unnamed;

/**
 * Asks its listener to recompute its enabled state whenever one of the inputs to it changes.
 */
public final class Refresher {
    public final Listener listener;

    public Refresher(Listener listener) {
        this.listener = listener;
    }

    public void refresh() {
        listener.refreshEnabledState();
    }

    public interface Listener {
        void refreshEnabledState();
    }
}
