/*
 * Immutable snapshot of player state: timeline, playing and loading period ids, positions, state,
 * error, loading flag and track info. Each copyWith method builds a new instance that changes only
 * its named fields and carries every other field over from this one. The three volatile position
 * fields are the only ones that can change after construction. createDummy gives the starting
 * state before any timeline exists, and resolvePeriodId picks a period id from the timeline's
 * first window.
 */
package unnamed;


import unnamed.MediaPeriodIds.MediaPeriodId;
import unnamed.Timeline.Period;
import unnamed.Timeline.Window2;

public final class PlaybackInfo {

  /**
   * Shared placeholder id built on a new Object uid; createDummy uses it for both period ids, and
   * resolvePeriodId returns it for an empty timeline.
   */
  public static final MediaPeriodId DUMMY_PERIOD_ID = new MediaPeriodId(new Object());
  public final Timeline timeline;
  public final MediaPeriodId periodId;
  public final long startPositionUs;
  public final long contentPositionUs;
  public final int playbackState;
  public final ExoPlaybackException playbackError;
  public final boolean isLoading;
  public final TrackGroupArray trackGroups;
  public final SourceKey trackSelectorResult;
  public final MediaPeriodId loadingPeriodId;

  public volatile long bufferedPositionUs;
  public volatile long totalBufferedDurationUs;
  public volatile long positionUs;

  /**
   * Empty timeline, the dummy id as both playing and loading period, content position set to the
   * constant -9223372036854775807, state 1, no error, not loading, and empty track groups.
   * Buffered and current positions both start at startPositionUs, with zero buffered duration.
   */
  public static PlaybackInfo createDummy(long startPositionUs, SourceKey emptyTrackSelectorResult) {
    return new PlaybackInfo(
        Timeline.EMPTY,
        /* periodId= */ DUMMY_PERIOD_ID,
        startPositionUs,
        /* contentPositionUs= */ -9223372036854775807L,
        /* playbackState= */ 1,
        /* playbackError= */ null,
        /* isLoading= */ false,
        TrackGroupArray.EMPTY,
        emptyTrackSelectorResult,
        DUMMY_PERIOD_ID,
        /* bufferedPositionUs= */ startPositionUs,
        /* totalBufferedDurationUs= */ 0,
        /* positionUs= */ startPositionUs);
  }

  public PlaybackInfo(
          Timeline timeline,
          MediaPeriodId periodId,
          long startPositionUs,
          long contentPositionUs,
          int playbackState,
          ExoPlaybackException playbackError,
          boolean isLoading,
          TrackGroupArray trackGroups,
          SourceKey trackSelectorResult,
          MediaPeriodId loadingPeriodId,
          long bufferedPositionUs,
          long totalBufferedDurationUs,
          long positionUs) {
    this.timeline = timeline;
    this.periodId = periodId;
    this.startPositionUs = startPositionUs;
    this.contentPositionUs = contentPositionUs;
    this.playbackState = playbackState;
    this.playbackError = playbackError;
    this.isLoading = isLoading;
    this.trackGroups = trackGroups;
    this.trackSelectorResult = trackSelectorResult;
    this.loadingPeriodId = loadingPeriodId;
    this.bufferedPositionUs = bufferedPositionUs;
    this.totalBufferedDurationUs = totalBufferedDurationUs;
    this.positionUs = positionUs;
  }

  /**
   * Takes the first window chosen by getFirstWindowIndex(isPlaying) and its first period. It keeps
   * the current windowSequenceNumber only if the current period is still in the timeline and lies
   * in that same window, and otherwise uses -1. Example: the current period is at index 4 and
   * belongs to window 0, and the first window is 0, so the number is kept. If that period is gone,
   * the index is -1 and the result is -1. window and period are scratch objects filled by the
   * timeline calls.
   */
  public MediaPeriodId resolvePeriodId(boolean isPlaying, Window2 window, Period period) {
    if (timeline.isEmpty()) {
      return DUMMY_PERIOD_ID;
    }

    int windowIndex = timeline.getFirstWindowIndex(isPlaying);
    int periodIndex = timeline.getWindow(windowIndex, window).firstPeriodIndex;

    // getIndexOfPeriod gives -1 for an unknown uid, and the && check stops getPeriod from being
    // called with it.
    int currentPeriodIndex = timeline.getIndexOfPeriod(periodId.periodUid);
    long windowSequenceNumber =
        currentPeriodIndex != -1
                && windowIndex == timeline.getPeriod(currentPeriodIndex, period).windowIndex
            ? periodId.windowSequenceNumber
            : -1L;
    return new MediaPeriodId(timeline.getUidOfPeriod(periodIndex), windowSequenceNumber);
  }

  /**
   * Sets periodId and sets both startPositionUs and positionUs to the new position.
   * bufferedPositionUs, timeline, state and track info are carried over.
   */
  public PlaybackInfo copyWithNewPosition(
      MediaPeriodId mediaPeriodId,
      long positionUs,
      long contentPositionUs,
      long totalBufferedDurationUs) {
    // The given contentPositionUs is kept only for ad periods. For any other period, 5000 passed
    // in is stored as -9223372036854775807.
    return new PlaybackInfo(
        timeline,
        mediaPeriodId,
        positionUs,
            mediaPeriodId.isAd() ? contentPositionUs : -9223372036854775807L,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        loadingPeriodId,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs);
  }

  /**
   * Only the timeline changes; periodId is kept even if the new timeline has no such period.
   */
  public PlaybackInfo copyWithTimeline(Timeline timeline) {
    return new PlaybackInfo(
        timeline,
        periodId,
        startPositionUs,
        contentPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        loadingPeriodId,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs);
  }

  /**
   * Replaces only playbackState; the volatile positions are read once at copy time.
   */
  public PlaybackInfo copyWithPlaybackState(int playbackState) {
    return new PlaybackInfo(
        timeline,
        periodId,
        startPositionUs,
        contentPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        loadingPeriodId,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs);
  }

  /**
   * Replaces only playbackError, including setting it to null.
   */
  public PlaybackInfo copyWithPlaybackError(ExoPlaybackException playbackError) {
    return new PlaybackInfo(
        timeline,
        periodId,
        startPositionUs,
        contentPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        loadingPeriodId,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs);
  }

  /**
   * Replaces only isLoading.
   */
  public PlaybackInfo copyWithIsLoading(boolean isLoading) {
    return new PlaybackInfo(
        timeline,
        periodId,
        startPositionUs,
        contentPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        loadingPeriodId,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs);
  }

  /**
   * Replaces only loadingPeriodId; the playing periodId stays as it is.
   */
  public PlaybackInfo copyWithLoadingPeriodId(MediaPeriodId loadingPeriodId) {
    return new PlaybackInfo(
        timeline,
        periodId,
        startPositionUs,
        contentPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        loadingPeriodId,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs);
  }

  /**
   * Replaces trackGroups and trackSelectorResult together, leaving every other field unchanged.
   */
  public PlaybackInfo copyWithTrackInfo(
      TrackGroupArray trackGroups, SourceKey trackSelectorResult) {
    return new PlaybackInfo(
        timeline,
        periodId,
        startPositionUs,
        contentPositionUs,
        playbackState,
        playbackError,
        isLoading,
        trackGroups,
        trackSelectorResult,
        loadingPeriodId,
        bufferedPositionUs,
        totalBufferedDurationUs,
        positionUs);
  }
}
