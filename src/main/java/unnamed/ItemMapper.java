package unnamed;

public final class ItemMapper implements ThrowingFunction {
  public static final ItemMapper INSTANCE = new ItemMapper();

  @Override
  public final Object apply(Object obj) throws Exception {
    // Returns the headers unchanged once ItemResponses.check returns. Anything it throws goes to
    // the caller.
    Headers headers = (Headers) obj;
    ItemResponses.check(headers);
    return headers;
  }
}
