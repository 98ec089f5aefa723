/*
 * Media clock that advances a stored position by elapsed real time while started, scaled by the
 * playback speed. While stopped it reports the stored position unchanged. Stopping and changing
 * parameters first fold the elapsed time into positionUs. That way, time that passed at one speed
 * is never rescaled by another.
 */
package unnamed;

public final class PositionTracker implements MediaClock {
    public final PlayerClock clock;
    public PlaybackParameters playbackParameters;
    public long positionUs;
    public long startRealtimeMs;
    public boolean started;

    public PositionTracker(PlayerClock clock) {
        this.clock = clock;
        this.playbackParameters = PlaybackParameters.DEFAULT;
    }

    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
        if (this.started) {
            // While running, the elapsed-time base is reset too, so the new position is not offset
            // by time already elapsed.
            this.startRealtimeMs = this.clock.elapsedRealtime();
        }
    }

    @Override // unnamed.MediaClock
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        if (this.started) {
            // Rebases first so that elapsed time up to now is scaled by the old speed before the
            // new parameters take effect.
            setPositionUs(getPositionUs());
        }
        this.playbackParameters = playbackParameters;
    }

    public void start() {
        if (this.started) {
            return;
        }
        this.startRealtimeMs = this.clock.elapsedRealtime();
        this.started = true;
    }

    public void stop() {
        if (this.started) {
            // Saves the position reached at the moment of stopping; a later start continues from
            // it.
            setPositionUs(getPositionUs());
            this.started = false;
        }
    }

    @Override // unnamed.MediaClock
    public PlaybackParameters getPlaybackParameters() {
        return this.playbackParameters;
    }

    @Override // unnamed.MediaClock
    public long getPositionUs() {
        long position = this.positionUs;
        if (this.started) {
            long elapsedMs = this.clock.elapsedRealtime() - this.startRealtimeMs;
            PlaybackParameters playbackParameters = this.playbackParameters;
            // At speed 1.0 the elapsed milliseconds are only converted with TimeUtil.msToUs; any
            // other speed goes through scaleUs.
            return position + (playbackParameters.speed == 1.0f ? TimeUtil.msToUs(elapsedMs) : playbackParameters.scaleUs(elapsedMs));
        }
        return position;
    }
}
