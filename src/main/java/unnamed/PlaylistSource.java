package unnamed;

/**
 * Something the music screens list tracks from, such as the playlists or an artist, and its
 * loading state.
 */
public interface PlaylistSource {
    boolean isLoading();

    boolean isLoaded();

    boolean isFullyLoaded();

    boolean isComplete();

    boolean hasFailed();

    boolean isEmpty();

    boolean isReadOnly();

    /** Whether this stands in for content that is not loaded yet. */
    boolean isPlaceholder();
}
