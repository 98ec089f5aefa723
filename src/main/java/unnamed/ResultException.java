/*
 * Checked exception that carries the failed HTTP response for callers to inspect.
 */
package unnamed;

public class ResultException extends Exception {
	
	public final HttpResponse failure;
	
	public ResultException(HttpResponse failure) {
		this.failure = failure;
	}
	
	public HttpResponse getFailure() {
		return failure;
	}
}
