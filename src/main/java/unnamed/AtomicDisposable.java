/*
 * Holds one Disposable in an atomic reference, so it can be swapped or disposed from any thread.
 * Setting, checking and disposing all go through DisposableHelper on this same reference.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicReference;

public final class AtomicDisposable
        extends AtomicReference<Disposable>
        implements Disposable {
    private static final long serialVersionUID = -754898800686245608L;

    public AtomicDisposable() {
    }

    public AtomicDisposable(Disposable value) {
        // A plain lazySet is enough here because the object is not yet shared while it is being
        // built.
        lazySet(value);
    }

    public boolean setDisposable(Disposable dh) {
        return DisposableHelper.replace(this, dh);
    }

    @Override
    public boolean isDisposed() {
        Disposable d = get();
        return DisposableHelper.isDisposed(d);
    }

    @Override
    public void dispose() {
        DisposableHelper.dispose(this);
    }
}
