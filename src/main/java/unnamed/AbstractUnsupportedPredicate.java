package unnamed;

/**
 * Base for predicates where offer must never be called; any call throws
 * UnsupportedOperationException.
 */
public abstract class AbstractUnsupportedPredicate<T> implements QueueDisposable<T> {
  @Override
  public final boolean offer(T object) {
    throw new UnsupportedOperationException("Should not be called");
  }
}
