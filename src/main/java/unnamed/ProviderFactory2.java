package unnamed;

public class ProviderFactory2 {

  public static MediaProvider getDefaultProvider() {
    return MediaProviderImpl.getInstance();
  }

  /**
   * Builds a new instance on every call.
   */
  public static AlbumListView createProvider() {
    return new AlbumListViewImpl();
  }
}
