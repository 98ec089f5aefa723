package unnamed;

/**
 * Accepts a subscriber for values of T or any supertype.
 */
public interface ObservableSource2<T> {
  void subscribe(Subscriber<? super T> observer);
}
