/*
 * Static helpers that deliver playback events to a PlaybackPlayer.EventListener.
 * notifyTimelineChanged works out a tag from the timeline and then calls onTimelineChanged with
 * the timeline, that tag and the reason.
 */
package unnamed;


public abstract class EventNotifier {
    public static void notifyLoadingChanged(PlaybackPlayer.EventListener listener, boolean isLoading) {
    }

    public static void notifySeekProcessed(PlaybackPlayer.EventListener listener) {
    }

    public static void notifyPlayerStateChanged(PlaybackPlayer.EventListener listener, boolean playWhenReady, int playbackState) {
    }

    public static void notifyPlaybackError(PlaybackPlayer.EventListener listener, PlaybackParameters error) {
    }

    public static void notifyTimelineChanged(PlaybackPlayer.EventListener listener, Timeline timeline, int reason) {
        final Object tag;
        // Only a timeline with exactly one window yields a tag, read from window 0 through a fresh
        // Timeline.Window2. With zero windows, or two or more, the tag is null.
        if (timeline.getWindowCount() == 1) {
            tag = timeline.getWindow(0, new Timeline.Window2()).tag;
        } else {
            tag = null;
        }
        listener.onTimelineChanged(timeline, tag, reason);
    }

    public static void notifyPlaybackParametersChanged(PlaybackPlayer.EventListener listener, ExoPlaybackException parameters) {
    }

    public static void notifyTracksChanged(PlaybackPlayer.EventListener listener, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    public static void notifyRepeatModeChanged(PlaybackPlayer.EventListener listener, int repeatMode) {
    }

    @Deprecated
    public static void notifyTimelineChangedDeprecated(PlaybackPlayer.EventListener listener, Timeline timeline, Object manifest, int reason) {
    }
}
