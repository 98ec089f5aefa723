package unnamed;

/**
 * The Flickr album picker as its presenter drives it: besides the album list, it opens the
 * authorization page, asks to authorize, reports a wrong device clock and a lost connection.
 */
public interface FlickrImportView extends AlbumListPresenter {
  void openAuthUrl(String url);

  void requestAuth();

  void requestDateTime();

  void onCancel();
}
