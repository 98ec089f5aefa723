/*
 * Casts its input to HttpResponse, runs ResponseValidator on it, and returns the same response;
 * any exception from validation propagates.
 */
package unnamed;

public final class ResponseUnwrapper implements ThrowingFunction {
	public static final ResponseUnwrapper INSTANCE = new ResponseUnwrapper();

	@Override
	public final Object apply(Object value) throws Exception {
		HttpResponse response = (HttpResponse) value;
		ResponseValidator.INSTANCE.apply(response);
		return response;
	}
}
