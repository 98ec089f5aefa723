package unnamed;

/**
 * The Flickr album picker screen as its presenter drives it.
 */
public interface AlbumListPresenter extends AlbumsView<FlickrAlbumsData, FlickrAlbum> {
}
