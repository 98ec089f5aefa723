package unnamed;

/**
 * A player of media sources through a set of renderers.
 */
public interface ExoPlayer extends PlaybackPlayer {

    /**
     * Prepares the player to play {@code mediaSource}.
     *
     * @param resetPosition Whether playback starts from the default position rather than the
     *     current one.
     * @param resetState Whether the current timeline is dropped.
     */
    void prepare(MediaPeriodIds mediaSource, boolean resetPosition, boolean resetState);

    /**
     * Creates a message for {@code target}, delivered on the player's thread when sent.
     */
    PlayerMessage createMessage(PlayerMessage.MessageTarget target);
}
