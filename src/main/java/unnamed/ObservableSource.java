/*
 * Lets an observer subscribe to receive a source's items.
 */
package unnamed;

public interface ObservableSource<T> {

	void subscribe(Observer<? super T> observer);
}
