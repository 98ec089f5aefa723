package unnamed;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A thread-safe bag of disposables that disposes them all at once. Once disposed, it disposes
 * anything added later instead of holding it.
 */
public final class DisposableBag implements Disposable {

    public Set<Disposable> resources;

    public volatile boolean disposed;

    /**
     * Adds a disposable, or disposes it at once when this bag is already disposed.
     * @return true if it was added
     */
    public boolean add(Disposable disposable) {
        if (disposable == null) {
            throw new NullPointerException("disposable is null");
        }
        if (!disposed) {
            synchronized (this) {
                if (!disposed) {
                    Set<Disposable> set = resources;
                    if (set == null) {
                        set = new HashSet<Disposable>();
                        resources = set;
                    }
                    set.add(disposable);
                    return true;
                }
            }
        }
        disposable.dispose();
        return false;
    }

    /**
     * Removes a disposable without disposing it.
     * @return true if it was held
     */
    public boolean delete(Disposable disposable) {
        if (disposed) {
            return false;
        }
        synchronized (this) {
            if (disposed) {
                return false;
            }
            Set<Disposable> set = resources;
            return set != null && set.remove(disposable);
        }
    }

    /**
     * Disposes everything held so far; the bag stays usable for later additions.
     */
    public void clear() {
        if (disposed) {
            return;
        }
        Set<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            set = resources;
            resources = null;
        }
        disposeAll(set);
    }

    @Override
    public void dispose() {
        if (disposed) {
            return;
        }
        Set<Disposable> set;
        synchronized (this) {
            if (disposed) {
                return;
            }
            disposed = true;
            set = resources;
            resources = null;
        }
        disposeAll(set);
    }

    @Override
    public boolean isDisposed() {
        return disposed;
    }

    /**
     * Disposes each one even if some throw; the errors are rethrown afterwards.
     */
    public static void disposeAll(Set<Disposable> set) {
        if (set == null) {
            return;
        }
        List<Throwable> errors = null;
        for (Disposable d : set) {
            try {
                d.dispose();
            } catch (Throwable ex) {
                Exceptions.throwIfFatal(ex);
                if (errors == null) {
                    errors = new ArrayList<Throwable>();
                }
                errors.add(ex);
            }
        }
        if (errors != null) {
            if (errors.size() == 1) {
                throw ExceptionHelper.wrapOrThrow(errors.get(0));
            }
            throw new CompositeException(errors);
        }
    }
}
