package unnamed;

public final class ResponseChecker implements uh6 {

	public static final ResponseChecker INSTANCE = new ResponseChecker();

	/**
	 * Passes the response on unchanged once PublicApiClient.validateStatusOkAlt has accepted it.
	 */
	@Override
	public final Object apply(Object source) throws Exception {
		final x37 response = (x37) source;
		PublicApiClient.validateStatusOkAlt(response);
		return response;
	}
}
