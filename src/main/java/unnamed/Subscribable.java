/*
 * Accepts a SingleCallback for values of type T or any supertype.
 */
package unnamed;

public interface Subscribable<T> {

	public void subscribe(SingleCallback<? super T> subscriber);

}
