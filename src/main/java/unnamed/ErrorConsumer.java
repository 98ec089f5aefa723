package unnamed;

/**
 * A LinkedNode that transforms a Throwable; subclasses handle it in onError.
 */
public abstract class ErrorConsumer extends LinkedNode implements Transformer<Throwable, UnitValue> {
    public abstract void onError(Throwable cause);
}
