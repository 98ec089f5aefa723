package unnamed;

/**
 * Renders the samples of one track type, read from a sample stream, as playback moves on.
 *
 * <p>States: 0 disabled, 1 enabled, 2 started.
 */
public interface Renderer extends PlayerMessage.MessageTarget {

    /**
     * Returns the track type the renderer handles: 1 audio, 2 video, 3 text, 4 metadata.
     */
    int getTrackType();

    int getState();

    /**
     * Returns the clock that the renderer keeps the playback position by, or null if it keeps
     * none.
     */
    MediaClock getMediaClock();

    /**
     * Returns how well the renderer supports {@code format}: 4 fully, 0 not at all.
     */
    int supportsFormat(Format format) throws ExoPlaybackException;

    /**
     * Renders what is due at {@code positionUs}.
     */
    void render(long positionUs, long elapsedRealtimeUs) throws ExoPlaybackException;

    boolean hasReadStreamToEnd();

    /**
     * Returns whether the renderer can render at the current position.
     */
    boolean isReady();

    /**
     * Returns whether the renderer rendered its stream to the end.
     */
    boolean isEnded();
}
