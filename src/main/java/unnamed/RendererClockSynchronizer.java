/*
 * Chooses between a standalone PositionTracker and the media clock of at most one enabled renderer
 * as the source of playback position. enableRenderer adopts a renderer's clock and gives it the
 * standalone parameters, and onRendererDisabled drops it and falls back to the standalone clock.
 * syncPositionUs switches to the renderer clock only once it has reached the standalone position.
 * After that it keeps the standalone clock aligned with the renderer's position and parameters,
 * notifying the listener when the parameters change. started follows start and stop, so the
 * standalone clock is restarted only while playback is started.
 */
package unnamed;

public final class RendererClockSynchronizer implements MediaClock {

  public final PositionTracker standaloneClock;
  public final PlaybackParametersListener listener;

  public boolean started;
  public boolean useStandaloneClock;
  public Renderer rendererClock;
  /**
   * Set and cleared together with rendererClock, so either both are null or neither is.
   */
  public MediaClock rendererMediaClock;

  public RendererClockSynchronizer(PlaybackParametersListener listener, PlayerClock clock) {
    this.listener = listener;
    standaloneClock = new PositionTracker(clock);
    useStandaloneClock = true;
  }

  public void onRendererDisabled(Renderer renderer) {
    if (renderer == rendererClock) {
      rendererMediaClock = null;
      rendererClock = null;
      useStandaloneClock = true;
    }
  }

  public void enableRenderer(Renderer renderer) throws ExoPlaybackException {
    MediaClock rendererMediaClock = renderer.getMediaClock();
    // Re-enabling the same clock, or a renderer without a clock, changes nothing; a second,
    // different clock throws.
    if (rendererMediaClock != null && rendererMediaClock != this.rendererMediaClock) {
      if (this.rendererMediaClock != null) {
        throw ExoPlaybackException.createForUnexpected(new IllegalStateException("Multiple renderer media clocks enabled."));
      }
      this.rendererMediaClock = rendererMediaClock;
      this.rendererClock = renderer;
      // The renderer starts from the parameters currently held by the standalone clock.
      rendererMediaClock.setPlaybackParameters(standaloneClock.getPlaybackParameters());
    }
  }

  public void resetPosition(long positionUs) {
    standaloneClock.setPositionUs(positionUs);
  }

  public void start() {
    started = true;
    standaloneClock.start();
  }

  public void stop() {
    started = false;
    standaloneClock.stop();
  }

  public long syncAndGetPositionUs(boolean isReadingAhead) {
    syncPositionUs(isReadingAhead);
    return getPositionUs();
  }

  // MediaClock implementation.

  @Override
  public long getPositionUs() {
    // rendererMediaClock is non-null whenever useStandaloneClock is false, because clearing it
    // also sets that flag back to true.
    return useStandaloneClock ?
            standaloneClock.getPositionUs() : rendererMediaClock.getPositionUs();
  }

  @Override
  public void setPlaybackParameters(PlaybackParameters playbackParameters) {
    if (rendererMediaClock != null) {
      rendererMediaClock.setPlaybackParameters(playbackParameters);
      // The renderer may adjust what it was given; the standalone clock records the value the
      // renderer reports, so both agree.
      playbackParameters = rendererMediaClock.getPlaybackParameters();
    }
    standaloneClock.setPlaybackParameters(playbackParameters);
  }

  @Override
  public PlaybackParameters getPlaybackParameters() {
    return rendererMediaClock != null ? rendererMediaClock.getPlaybackParameters()
            : standaloneClock.getPlaybackParameters();
  }

  public final void syncPositionUs(boolean isReadingAhead) {
    if (isRendererEnded(isReadingAhead)) {
      // Use standalone clock if renderer is not ready, ended, or needs to buffer more due to actual
      // media reading.
      useStandaloneClock = true;
      if (started) {
        standaloneClock.start();
      }
    } else {
      long rendererPositionUs = rendererMediaClock.getPositionUs();
      if (useStandaloneClock) {
        // Wait until the renderer clock catches up with the standalone clock.
        if (rendererPositionUs < standaloneClock.getPositionUs()) {
          // Stopping freezes the standalone position; for example, standalone at 1,000,000 us and
          // renderer at 990,000 us keeps returning 1,000,000 until the renderer reaches it.
          standaloneClock.stop();
          return;
        } else {
          useStandaloneClock = false;
          if (started) {
            standaloneClock.start();
          }
        }
      }
      // The standalone clock follows the renderer position, so a later fallback continues from
      // where the renderer was.
      standaloneClock.setPositionUs(rendererPositionUs);
      PlaybackParameters rendererPlaybackParameters = rendererMediaClock.getPlaybackParameters();
      if (!rendererPlaybackParameters.equals(standaloneClock.getPlaybackParameters())) {
        standaloneClock.setPlaybackParameters(rendererPlaybackParameters);
        listener.onPlaybackParametersChanged(rendererPlaybackParameters);
      }
    }
  }

  /**
   * A non-null rendererClock implies a non-null rendererMediaClock, which syncPositionUs relies on
   * when this returns false.
   */
  public final boolean isRendererEnded(boolean isReadingAhead) {
    return rendererClock == null
            || rendererClock.isEnded()
            || (!rendererClock.isReady()
            && (isReadingAhead || rendererClock.hasReadStreamToEnd()));
  }

  /**
   * Listener for playback parameter changes.
   */
  public interface PlaybackParametersListener {

    /**
     * Called when the active playback parameters changed.
     *
     * @param playbackParameters The newly active {@link PlaybackParameters}.
     */
    void onPlaybackParametersChanged(PlaybackParameters playbackParameters);
  }

}
