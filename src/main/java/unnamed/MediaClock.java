package unnamed;

/**
 * Source of the playback position and playback parameters.
 */
public interface MediaClock {

    /**
     * Current playback position, in microseconds.
     */
    long getPositionUs();

    PlaybackParameters getPlaybackParameters();

    void setPlaybackParameters(PlaybackParameters playbackParameters);

}
