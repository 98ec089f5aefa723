/*
 * Wraps a Kotlin Sequence so it can be iterated at most once. iterator atomically takes the held
 * sequence and clears the reference, so any later call, even from another thread, gets
 * IllegalStateException.
 */
package unnamed;

import kotlin.jvm.internal.Intrinsics;

import kotlin.sequences.Sequence;

import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReference;

public final class OnceSequence<T> implements Sequence<T> {
    public final AtomicReference<Sequence<T>> sequenceRef;

    public OnceSequence(Sequence<? extends T> sequence) {
        Intrinsics.checkNotNullParameter(sequence, "sequence");
        this.sequenceRef = new AtomicReference<>((Sequence<T>) sequence);
    }

    @Override
    public Iterator<T> iterator() {
        Sequence<T> sequence = sequenceRef.getAndSet(null);
        if (sequence == null)
            throw new IllegalStateException("This sequence can be consumed only once.");
        return sequence.iterator();
    }
}
