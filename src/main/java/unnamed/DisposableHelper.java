package unnamed;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Operations on Disposable fields and references. DISPOSED marks a reference as terminated: a
 * Disposable set into it afterwards is disposed at once.
 */
public enum DisposableHelper implements Disposable {
    DISPOSED;

    public static boolean isDisposed(Disposable d) {
        return d == DISPOSED;
    }

    /**
     * Sets the new Disposable, disposing the one it replaces; disposes the new one instead if the
     * reference is already DISPOSED.
     */
    public static boolean set(AtomicReference<Disposable> field, Disposable d) {
        for (;;) {
            Disposable current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
    }

    /**
     * Sets the Disposable only if the reference is still empty. A second one is disposed, and
     * reported as a protocol error unless the reference was DISPOSED.
     */
    public static boolean setOnce(AtomicReference<Disposable> field, Disposable d) {
        if (d == null) {
            throw new NullPointerException("d is null");
        }
        if (!field.compareAndSet(null, d)) {
            d.dispose();
            if (field.get() != DISPOSED) {
                reportDisposableSet();
            }
            return false;
        }
        return true;
    }

    /**
     * Sets the new Disposable without disposing the old one; disposes the new one if the
     * reference is already DISPOSED.
     */
    public static boolean replace(AtomicReference<Disposable> field, Disposable d) {
        for (;;) {
            Disposable current = field.get();
            if (current == DISPOSED) {
                if (d != null) {
                    d.dispose();
                }
                return false;
            }
            if (field.compareAndSet(current, d)) {
                return true;
            }
        }
    }

    /**
     * Marks the reference DISPOSED and disposes what it held, once.
     */
    public static boolean dispose(AtomicReference<Disposable> field) {
        Disposable current = field.get();
        Disposable d = DISPOSED;
        if (current != d) {
            current = field.getAndSet(d);
            if (current != d) {
                if (current != null) {
                    current.dispose();
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Checks that a field is still empty before the new Disposable is stored in it; a second one
     * is disposed and reported.
     */
    public static boolean validate(Disposable current, Disposable next) {
        if (next == null) {
            RxErrors.report(new NullPointerException("next is null"));
            return false;
        }
        if (current != null) {
            next.dispose();
            reportDisposableSet();
            return false;
        }
        return true;
    }

    public static void reportDisposableSet() {
        RxErrors.report(new IllegalStateException("Disposable already set!"));
    }

    @Override
    public void dispose() {
        // DISPOSED is a marker; there is nothing to release.
    }

    @Override
    public boolean isDisposed() {
        return true;
    }
}
