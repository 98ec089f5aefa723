/*
 * Interface for an album list screen: adds hiding the loader, empty, error and share-dialog
 * callbacks.
 */
package unnamed;

public interface AlbumListView extends AlbumListContract<AlbumListPresenter, FlickrAlbum> {

    void hideLoading();

    void showEmpty();

    void showError();

    void showShareDialog(String nsid, String albumId);
}
