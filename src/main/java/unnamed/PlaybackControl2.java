package unnamed;

/**
 * Source of the playback position and playback parameters.
 */
public interface PlaybackControl2 {

    /**
     * Current playback position, in microseconds.
     */
    long getPositionUs();

    PlaybackParameters2 getPlaybackParameters();

    void setPlaybackParameters(PlaybackParameters2 playbackParameters);

}
