/*
 * Declares a source of T values that accepts subscribers.
 */
package unnamed;

public interface Publisher<T> {
  void subscribe(Subscriber<? super T> observer);
}
