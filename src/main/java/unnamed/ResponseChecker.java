package unnamed;

public final class ResponseChecker implements ThrowingFunction {

	public static final ResponseChecker INSTANCE = new ResponseChecker();

	/**
	 * Passes the response on unchanged once PublicApiClient has accepted its status.
	 */
	@Override
	public final Object apply(Object source) throws Exception {
		final HttpResponse response = (HttpResponse) source;
		PublicApiClient.validateProfileResponse(response);
		return response;
	}
}
