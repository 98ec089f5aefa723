package unnamed;

import kotlinx.coroutines.internal.LockFreeLinkedListNode;

/**
 * A LockFreeLinkedListNode that transforms a Throwable; subclasses handle it in onError.
 */
public abstract class ErrorConsumer extends LockFreeLinkedListNode implements Transformer<Throwable, UnitValue> {
    public abstract void onError(Throwable cause);
}
