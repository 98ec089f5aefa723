package unnamed;

import android.net.Uri;

import java.io.IOException;

/**
 * Loads and refreshes a master playlist and its media playlists and hands out snapshots. Refresh
 * errors come back as IOException through the maybeThrow methods.
 */
public interface PlaylistTracker {


  /**
   * Listener for playlist changes and errors.
   */
  interface PlaylistEventListener {

    /**
     * Called when the playlist changes.
     */
    void onPlaylistChanged();

    /**
     * Called when a playlist load encounters an error.
     *
     * @param url The url of the playlist.
     * @param blacklistDurationMs The duration for which the playlist should be blacklisted.
     */
    boolean onPlaylistError(Uri url, long blacklistDurationMs);
  }

  /**
   * Receives playlist snapshots.
   */
  interface PlaylistSnapshotListener {
    /**
     * Receives a MediaPlaylist snapshot; the listener is the one passed to start().
     */
    void onPlaylistSnapshot(MediaPlaylist snapshot);
  }

  /**
   * Factory for {@link PlaylistTracker} instances.
   */
  interface PlaylistTrackerFactory {
    /** Creates a new tracker with the provided values. */
    PlaylistTracker createTracker(HlsDataSourceFactory dataSourceFactory,
            LoadErrorHandlingPolicy loadErrorHandlingPolicy,
            bp playlistParserFactory);
  }

  /**
   * IOException that names the playlist uri it concerns. Being an IOException, it fits the throws
   * clauses of the maybeThrow methods.
   */
  final class PlaylistStuckException extends IOException {

    /**
     * Uri of the playlist this exception refers to.
     */
    public final Uri uri;

    public PlaylistStuckException(Uri uri) {
      this.uri = uri;
    }

  }

  /**
   * IOException that names the playlist uri it concerns, like PlaylistStuckException.
   */
  final class PlaylistResetException extends IOException {

    /**
     * Uri of the playlist this exception refers to.
     */
    public final Uri uri;

    public PlaylistResetException(Uri uri) {
      this.uri = uri;
    }

  }

  /**
   * Adds a listener for playlist changes.
   *
   * @param listener The listener.
   */
  void addListener(PlaylistEventListener listener);

  /**
   * Removes a listener for playlist changes.
   *
   * @param listener The listener to remove.
   */
  void removeListener(PlaylistEventListener listener);

  /**
   * Starts the playlist tracker.
   *
   * @param initialPlaylistUri Uri of the initial playlist.
   * @param eventDispatcher A dispatcher to notify of events.
   * @param listener A listener for playlist snapshots.
   */
  void start(Uri initialPlaylistUri, MediaSourceEventListener.EventDispatcher eventDispatcher,
      PlaylistSnapshotListener listener);

  /** Stops the playlist tracker. */
  void stop();

  /**
   * Whether the snapshot with the given url is valid.
   *
   * @param url The url to get snapshot for.
   * @return Whether the requested snapshot is valid.
   */
  boolean isSnapshotValid(Uri url);

  /**
   * Throws if there has been an error refreshing the primary playlist.
   *
   * @throws IOException The underlying error.
   */
  void maybeThrowPrimaryPlaylistRefreshError() throws IOException;

  /**
   * Throws if there has been an error refreshing the playlist.
   *
   * @param url The url associated with the playlist.
   */
  void maybeThrowPlaylistRefreshError(Uri url) throws IOException;

  /**
   * Returns the master playlist.
   */
  xo getMasterPlaylist();

  /**
   * Returns the playlist snapshot for the given url.
   *
   * @param url The url of the playlist.
   * @param forPlayback Whether the snapshot is requested for playback.
   */
  MediaPlaylist getPlaylistSnapshot(Uri url,
      boolean forPlayback);

  /**
   * Starts a playlist refresh.
   *
   * @param url The url of the playlist to refresh.
   */
  void refreshPlaylist(Uri url);

  /** Returns true if the source is live, or false otherwise. */
  boolean isLive();

  /** Returns an initial start time for the live timeline. */
  long getInitialStartTimeUs();
}
