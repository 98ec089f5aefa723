/*
 * Callbacks for showing album results, counts, errors and the loading, refreshing, empty,
 * selection and edit states of an album list.
 */
package unnamed;

public interface AlbumsView<AlbumsData extends ItemsProvider<Album>, Album extends Entity> {
    void showAlbums(AlbumsData results);

    void setRefreshing(boolean refreshing);

    void showLoading();

    void hideLoading();

    void showAlbumCount(int selectedCount);

    void showError(int errorState);

    void showEmptyState();

    void setSelectionMode(boolean selectionMode);

    void setEditable(boolean editable);
}
