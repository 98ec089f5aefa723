package unnamed;

/**
 * Source that delivers values of type T to a subscribed observer.
 */
public interface ObservableSource3<T> {

	void subscribe(Observer2<? super T> observer);
}
