/*
 * Lazy value that runs its initializer once, under a lock. The field value holds
 * SharedInstanceHolder.INSTANCE as a marker until initialization. It is volatile, so a finished
 * value is read without locking. The initializer is dropped after use. Serializing forces the
 * value and writes a ResolvedValue instead of this object.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import kotlin.jvm.internal.DefaultConstructorMarker;

import java.io.Serializable;

public final class SynchronizedLazy<T> implements LazyValue<T>, Serializable {
    public Supplier<? extends T> initializer;
    public final Object lock;
    public volatile Object value;

    public SynchronizedLazy(Supplier<? extends T> initializer, Object obj) {
        Intrinsics.checkNotNullParameter(initializer, "initializer");
        this.initializer = initializer;
        this.value = SharedInstanceHolder.INSTANCE;
        // With no lock object given, the instance itself is the lock.
        this.lock = obj == null ? this : obj;
    }

    public SynchronizedLazy(Supplier supplier, Object obj, int i, DefaultConstructorMarker defaultConstructorMarker) {
        // Bit 2 of i marks obj as omitted, so it is replaced by null and the instance becomes the
        // lock.
        this(supplier, (i & 2) != 0 ? null : obj);
    }

    /**
     * Forces initialization when serialized, so only the computed value is written.
     */
    private final Object writeReplace() {
        return new ResolvedValue(getValue());
    }

    @Override // unnamed.LazyValue
    public T getValue() {
        Object obj;
        T t = (T) this.value;
        SharedInstanceHolder sharedInstanceHolder = SharedInstanceHolder.INSTANCE;
        // Fast path: a value other than the marker is already final and is returned without
        // locking.
        if (t != sharedInstanceHolder) {
            return t;
        }
        synchronized (this.lock) {
            obj = (T) this.value;
            // Checked again under the lock, because another thread may have finished initializing
            // after the first read.
            if (obj == sharedInstanceHolder) {
                Supplier<? extends T> initializer = this.initializer;
                Intrinsics.checkNotNull(initializer);
                obj = (T) initializer.invoke();
                this.value = obj;
                // Cleared after the value is stored, so the supplier can be collected; it is never
                // run twice.
                this.initializer = null;
            }
        }
        return (T) obj;
    }

    public boolean isInitialized() {
        return this.value != SharedInstanceHolder.INSTANCE;
    }

    @Override
    public String toString() {
        // Checks isInitialized first, so printing an unset instance does not trigger the
        // initializer.
        return isInitialized() ? String.valueOf(getValue()) : "Lazy value not initialized yet.";
    }
}
