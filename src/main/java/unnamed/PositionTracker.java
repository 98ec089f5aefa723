package unnamed;

/**
 * Position clock: while started, it advances from positionUs by elapsed wall-clock time scaled by
 * the playback speed. While stopped, it holds positionUs.
 */
public final class PositionTracker implements PlaybackControl2 {
    public final Clock2 clock;
    public PlaybackParameters2 playbackParameters;
    public long positionUs;
    public long startRealtimeMs;
    public boolean started;

    public PositionTracker(Clock2 clock) {
        this.clock = clock;
        this.playbackParameters = PlaybackParameters2.DEFAULT;
    }

    public void setPositionUs(long positionUs) {
        this.positionUs = positionUs;
        // Re-anchor the start time so time already elapsed is not added on top of the new
        // position.
        if (this.started) {
            this.startRealtimeMs = this.clock.elapsedRealtime();
        }
    }

    @Override // unnamed.PlaybackControl2
    public void setPlaybackParameters(PlaybackParameters2 playbackParameters) {
        // Bank the time elapsed at the old speed first. Otherwise the whole span since start would
        // be rescaled by the new speed.
        if (this.started) {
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
            // Freeze the current position before clearing started, so a later start resumes from
            // it.
            setPositionUs(getPositionUs());
            this.started = false;
        }
    }

    @Override // unnamed.PlaybackControl2
    public PlaybackParameters2 getPlaybackParameters() {
        return this.playbackParameters;
    }

    @Override // unnamed.PlaybackControl2
    public long getPositionUs() {
        long position = this.positionUs;
        if (this.started) {
            long elapsedMs = this.clock.elapsedRealtime() - this.startRealtimeMs;
            PlaybackParameters2 playbackParameters = this.playbackParameters;
            // Speed 1.0 takes a plain ms-to-µs conversion.
            return position + (playbackParameters.speed == 1.0f ? TimeUtil.msToUs(elapsedMs) : playbackParameters.scaleUs(elapsedMs));
        }
        return position;
    }
}
