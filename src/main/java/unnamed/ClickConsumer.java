package unnamed;

/**
 * Receives a click on a view together with what was clicked in it.
 */
public interface ClickConsumer<V, T> {
    void accept(V view, T clicked);
}
