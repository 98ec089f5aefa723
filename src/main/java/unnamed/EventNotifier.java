package unnamed;


/**
 * Static helpers that forward events to a listener. Only the timeline event reaches the listener;
 * the others do nothing.
 */
public abstract class EventNotifier {
    public static void notifyLoadingChanged(Player2.EventListener listener, boolean isLoading) {
    }

    public static void notifySeekProcessed(Player2.EventListener listener) {
    }

    public static void notifyPlayerStateChanged(Player2.EventListener listener, boolean playWhenReady, int playbackState) {
    }

    public static void notifyPlaybackError(Player2.EventListener listener, PlaybackParameters2 error) {
    }

    public static void notifyTimelineChanged(Player2.EventListener listener, Timeline2 timeline, int reason) {
        final Object tag;
        // The tag is taken only when there is exactly one window. Zero or several windows give a
        // null tag.
        if (timeline.getWindowCount() == 1) {
            tag = timeline.getWindow(0, new Timeline2.Window2()).tag;
        } else {
            tag = null;
        }
        listener.onTimelineChanged(timeline, tag, reason);
    }

    public static void notifyPlaybackParametersChanged(Player2.EventListener listener, PlaybackParameters3 parameters) {
    }

    public static void notifyTracksChanged(Player2.EventListener listener, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
    }

    public static void notifyRepeatModeChanged(Player2.EventListener listener, int repeatMode) {
    }

    @Deprecated
    public static void notifyTimelineChangedDeprecated(Player2.EventListener listener, Timeline2 timeline, Object manifest, int reason) {
    }
}
