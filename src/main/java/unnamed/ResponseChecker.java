package unnamed;

public final class ResponseChecker implements ThrowingFunction {

	public static final ResponseChecker INSTANCE = new ResponseChecker();

	/**
	 * Passes the response on unchanged once PublicApiClient.validateStatusOkAlt has accepted it.
	 */
	@Override
	public final Object apply(Object source) throws Exception {
		final HttpResponse response = (HttpResponse) source;
		PublicApiClient.validateStatusOkAlt(response);
		return response;
	}
}
