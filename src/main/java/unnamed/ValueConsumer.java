package unnamed;

/**
 * A view that is handed its presenter once the presenter is built.
 */
public interface ValueConsumer<T> {
    void setPresenter(T presenter);
}
