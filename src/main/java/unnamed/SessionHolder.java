package unnamed;

/**
 * Holds a session object for the components that share it.
 */
public final class SessionHolder<T> {

    public final T session;

    public SessionHolder(T session) {
        this.session = session;
    }

    public T get() {
        return session;
    }
}
