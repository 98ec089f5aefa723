package unnamed;

import java.util.concurrent.TimeUnit;

/**
 * One track of the "this day" music queue. It is done once its album background has shown, or
 * once a skip asks it not to wait; it ends at its duration, in seconds of playback.
 */
public final class ThisDayItem {
    public final MediaMetadata track;
    public boolean done;

    public ThisDayItem(MediaMetadata track) {
        this.track = track;
    }

    public MediaMetadata getTrack() {
        return track;
    }

    /**
     * The id its background view reports, the track's file id.
     */
    public long getId() {
        return track.getFileId();
    }

    public boolean isDone() {
        return done;
    }

    public void setDone(boolean done) {
        this.done = done;
    }

    /**
     * Told that the track's background was set, or failed to load: either way it need not wait.
     */
    public void updateProgress(boolean backgroundChanged) {
        done = true;
    }

    public long getEndPosition() {
        return TimeUnit.MILLISECONDS.toSeconds(track.durationMs);
    }
}
