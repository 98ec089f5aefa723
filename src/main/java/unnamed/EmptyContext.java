/*
 * A coroutine context with no elements, shared as a single instance. Folding returns the initial
 * value unchanged, and a lookup by key returns null. Removing a key returns this context, and
 * adding another context returns that context.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import java.io.Serializable;

/**
 * An empty coroutine context.
 */
public final class EmptyContext implements Context2, Serializable {
    private static final long serialVersionUID = 0L;

    /**
     * Deserialization resolves to INSTANCE, so the singleton stays unique after a serialization
     * round trip.
     */
    private final Object readResolve() {
        return INSTANCE;
    }

    @Override
    public <R> R fold(R initial, SuspendBlock<? super R, ? super Element, ? extends R> operation) {
        Intrinsics.checkNotNullParameter(operation, "operation");
        return initial;
    }

    @Override
    public <E extends Element> E get(Key2<E> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return null;
    }

    @Override
    public Context2 minusKey(Key2<?> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        return this;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    @Override
    public Context2 plus(Context2 context) {
        Intrinsics.checkNotNullParameter(context, "context");
        return context;
    }

    @Override
    public String toString() {
        return "EmptyCoroutineContext";
    }
    public static final EmptyContext INSTANCE = new EmptyContext();
}
