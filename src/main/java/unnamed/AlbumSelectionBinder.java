/*
 * Pushes album data and selection state onto an AlbumsView. Each of the three bind methods first
 * sets its own editing or loading state, then bindState applies the shared selection-mode, count
 * and refreshing values taken from AlbumSelectionModel.
 */
package unnamed;

public class AlbumSelectionBinder<V extends AlbumsView<D, A>, D extends ItemsProvider<A>, A extends Entity> {

    public void bindSelectableAlbum(V view, D data, boolean isLatestBodySelectable, AlbumSelectionModel<A> selection) {
        // Editing is enabled only when isLatestBodySelectable is false.
        view.setEditable(!isLatestBodySelectable);
        view.showAlbums(data);
        bindState(view, selection);
    }

    public void bindNotSelected(V view, AlbumSelectionModel<A> selection) {
        view.setEditable(false);
        view.hideLoading();
        bindState(view, selection);
    }

    public void bindCleared(V view, AlbumSelectionModel<A> selection) {
        view.showLoading();
        bindState(view, selection);
    }

    public void bindState(V view, AlbumSelectionModel<A> selection) {
        view.setSelectionMode(!selection.isSelectionEmpty());
        view.showAlbumCount(selection.getSelectedCount());
        view.setRefreshing(!selection.isLoaded());
    }
}
