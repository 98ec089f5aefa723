package unnamed;

/**
 * A playback event of a video ad, as its player reports it to the {@link VideoTracker}: what
 * happened, and where the playhead was.
 */
public final class VideoEvent {

    public final String type;
    public final Double position;

    public VideoEvent(String type, Double position) {
        this.type = type;
        this.position = position;
    }

    @Override
    public String toString() {
        return type + " at " + position;
    }
}
