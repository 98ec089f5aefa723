/*
 * Presenter contract for a list of selectable albums: toggling and querying the selection,
 * confirming or clearing it, saving it to a Bundle, and attaching a view.
 */
package unnamed;

import android.os.Bundle;

public interface AlbumListContract<View extends AlbumsView, Album extends Entity> {

    void confirmSelection();

    void refresh();

    boolean isAlbumSelected(Album album);

    boolean toggleAlbum(Album album);

    void saveState(Bundle b);

    void restoreState(Bundle b);

    void clearSelection();

    void onStop();

    void attachView(View v);
}
