package unnamed;

public final class SuccessMapper implements ThrowingFunction {
  public static final SuccessMapper INSTANCE = new SuccessMapper();

  /**
   * Returns the headers unchanged once SuccessResponses.check returns. Anything it throws goes to
   * the caller.
   */
  @Override
  public final Object apply(Object obj) throws Exception {
    Headers headers = (Headers) obj;
    SuccessResponses.check(headers);
    return headers;
  }
}
