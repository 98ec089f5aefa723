/*
 * Immutable playback position in microseconds with a live flag and an enabled flag; the
 * constructor stores playWhenReady as enabled.
 */
package unnamed;

public final class PlaybackPosition {
    public final long positionUs;
    public final boolean enabled;
    public final boolean live;

    public PlaybackPosition(boolean playWhenReady, long positionUs, boolean live) {
        enabled = playWhenReady;
        this.positionUs = positionUs;
        this.live = live;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public long getPositionUs() {
        return positionUs;
    }
}
