package unnamed;

public final class SuccessMapper implements ThrowingFunction {
  public static final SuccessMapper INSTANCE = new SuccessMapper();

  /**
   * Returns the response unchanged once validateSuccessResponse returns. Anything it throws goes to
   * the caller.
   */
  @Override
  public final Object apply(Object obj) throws Exception {
    HttpResponse headers = (HttpResponse) obj;
    UserConsentApi.validateSuccessResponse(headers);
    return headers;
  }
}
