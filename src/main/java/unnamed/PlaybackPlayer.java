package unnamed;

/**
 * A media player: its playback state, position and timeline, and the listeners told of their
 * changes.
 */
public interface PlaybackPlayer {

    /**
     * Nothing to play: no media, or a failure.
     */
    int STATE_IDLE = 1;
    /**
     * Waiting for data before playing on.
     */
    int STATE_BUFFERING = 2;
    /**
     * Able to play at once.
     */
    int STATE_READY = 3;
    /**
     * Played to the end.
     */
    int STATE_ENDED = 4;

    /**
     * Told of changes of the player. Each method does nothing unless overridden.
     */
    interface EventListener {

        default void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
        }

        default void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        }

        default void onLoadingChanged(boolean isLoading) {
        }

        default void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        }

        default void onRepeatModeChanged(int repeatMode) {
        }

        default void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
        }

        default void onPlayerError(ExoPlaybackException error) {
        }

        default void onPositionDiscontinuity(int reason) {
        }

        default void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
        }

        default void onSeekProcessed() {
        }
    }

    void addListener(EventListener listener);

    void setPlayWhenReady(boolean playWhenReady);

    int getPlaybackState();

    /**
     * Seeks to {@code positionMs} in the current window.
     */
    void seekTo(long positionMs);

    /**
     * Seeks to {@code positionMs} in the window {@code windowIndex}.
     */
    void seekTo(int windowIndex, long positionMs);

    void setPlaybackParameters(PlaybackParameters playbackParameters);

    void release();

    int getRendererCount();

    /**
     * Returns the track type of the renderer at {@code index}.
     */
    int getRendererType(int index);

    Timeline getCurrentTimeline();

    int getCurrentWindowIndex();

    /**
     * Returns the duration of the current window in milliseconds, or -9223372036854775807L if it
     * is not known.
     */
    long getDuration();

    long getCurrentPosition();

    long getBufferedPosition();
}
