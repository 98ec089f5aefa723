/*
 * Sends refresh requests as AppAction dispatches through actionDispatcher, which must be set
 * before either method is called.
 */
package unnamed;

public abstract class LibraryRefresher {

  public EventOwner actionDispatcher;

  public void refreshAlbums() {
    actionDispatcher.dispatch(AppAction.RefreshAlbums, null);
  }

  public void refreshArtist(ArtistGroup item) {
    actionDispatcher.dispatch(AppAction.RefreshSingleArtist, item);
  }

}
