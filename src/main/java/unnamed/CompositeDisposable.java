/*
 * Holds a set of disposables that are disposed together, once. shouldRetain adds, shouldRetry
 * removes without disposing, and shouldIgnore removes and disposes; after dispose, anything added
 * is disposed at once. Each method checks the volatile flag first and again inside the lock, so
 * the common path avoids locking.
 */
package unnamed;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class CompositeDisposable implements Disposable, VisibilityRules {
  /**
   * Created lazily on the first add and set to null when disposed.
   */
  public List<Disposable> disposables;
  public volatile boolean disposed;

  @Override
  public void dispose() {
    if (disposed) {
      return;
    }
    List<Disposable> set;
    synchronized (this) {
      if (disposed) {
        return;
      }
      disposed = true;
      set = disposables;
      // The list is taken out under the lock and disposed outside it, so disposal callbacks never
      // run while this lock is held.
      disposables = null;
    }

    disposeAll(set);
  }

  @Override
  public boolean isDisposed() {
    return disposed;
  }

  @Override
  public boolean shouldRetain(Disposable d) {
    ObjectHelper.requireNonNull(d, "d is null");
    if (!disposed) {
      synchronized (this) {
        if (!disposed) {
          List<Disposable> set = disposables;
          if (set == null) {
            set = new LinkedList<Disposable>();
            disposables = set;
          }
          set.add(d);
          return true;
        }
      }
    }
    // Reached only when already disposed; the item is disposed so it is not left alive.
    d.dispose();
    return false;
  }

  @Override
  public boolean shouldRetry(Disposable disposable) {
    ObjectHelper.requireNonNull(disposable, "Disposable item is null");
    if (disposed) {
      return false;
    }
    synchronized (this) {
      if (disposed) {
        return false;
      }

      List<Disposable> set = disposables;
      // False when the item was never added or was already removed.
      if (set == null || !set.remove(disposable)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public boolean shouldIgnore(Disposable d) {
    if (shouldRetry(d)) {
      d.dispose();
      return true;
    }
    return false;
  }

  public void disposeAll(List<Disposable> set) {
    if (set == null) {
      return;
    }

    List<Throwable> errors = null;

    // Every item is disposed even if an earlier one throws; one error is rethrown alone, while
    // several are joined in a CompositeException.
    for (Disposable o : set) {
      try {
        o.dispose();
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
