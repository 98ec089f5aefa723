package unnamed;

/**
 * Minimal queue contract; take may throw any exception.
 */
public interface SimpleQueue<T> {

  boolean offer(T data);
  T take() throws Exception;
  void clear();
  boolean isEmpty();

}
