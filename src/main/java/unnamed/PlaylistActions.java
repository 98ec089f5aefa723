/*
 * Turns playlist requests into actions sent through dispatcher, which must be set first; only the
 * single-playlist refresh carries a payload.
 */
package unnamed;

public abstract class PlaylistActions {
    public EventOwner dispatcher;

    public void loadMorePlaylists() {
        dispatcher.dispatch(AppAction.LoadMorePlaylists, null);
    }

    public void refreshPlaylists() {
        dispatcher.dispatch(AppAction.RefreshPlaylists, null);
    }

    public void refreshSinglePlaylist(Playlist playlist) {
        dispatcher.dispatch(AppAction.RefreshSinglePlaylist, playlist);
    }
}
