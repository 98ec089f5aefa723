package unnamed;

/**
 * Chooses the tracks that the renderers play from the track groups of a media period.
 */
public abstract class TrackSelector {
}
