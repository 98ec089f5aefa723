/*
 * Supplies the EventBusRelay instance as the Flickr service and a new album list view on each
 * call.
 */
package unnamed;

public class FlickrImportProviders {

  public static FlickrService getDefaultProvider() {
    return EventBusRelay.getInstance();
  }

  public static AlbumListView createProvider() {
    return new AlbumListViewImpl();
  }
}
