/*
 * Callback pair signalling that work finished, or failed with an error.
 */
package unnamed;

public interface CompletionListener {

	void onComplete();
	
	boolean onError(Throwable e);
}
