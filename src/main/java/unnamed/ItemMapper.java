package unnamed;

public final class ItemMapper implements ThrowingFunction {
  public static final ItemMapper INSTANCE = new ItemMapper();

  @Override
  public final Object apply(Object obj) throws Exception {
    // Returns the response unchanged once the media items check returns. Anything it throws goes
    // to the caller.
    HttpResponse headers = (HttpResponse) obj;
    PublicApiClient.validateMediaItemsResponse(headers);
    return headers;
  }
}
