package unnamed;

import android.os.Bundle;

/**
 * Presenter operations for an album list bound to a view of type View.
 */
public interface AlbumListContract<View extends AlbumsView, Album extends AlbumEntity> {

    void load();

    void refresh();

    boolean canAddAlbum(Album album);

    boolean canRemoveAlbum(Album album);

    void saveState(Bundle b);

    void restoreState(Bundle b);

    void detach();

    void onStop();

    void attachView(View v);
}
