package unnamed;

import androidx.media2.exoplayer.external.source.TrackGroupArray;

/**
 * Static helpers that forward events to a listener. Only the timeline event reaches the listener;
 * the others do nothing.
 */
public abstract class EventNotifier {
    public static void notifyLoadingChanged(EventListener listener, boolean isLoading) {
    }

    public static void notifySeekProcessed(EventListener listener) {
    }

    public static void notifyPlayerStateChanged(EventListener listener, boolean playWhenReady, int playbackState) {
    }

    public static void notifyPlaybackError(EventListener listener, PlaybackParameters2 error) {
    }

    public static void notifyTimelineChanged(EventListener listener, Timeline2 timeline, int reason) {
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

    public static void notifyPlaybackParametersChanged(EventListener listener, PlaybackParameters3 parameters) {
    }

    public static void notifyTracksChanged(EventListener listener, TrackGroupArray trackGroups, TrackSelections2 trackSelections) {
    }

    public static void notifyRepeatModeChanged(EventListener listener, int repeatMode) {
    }

    @Deprecated
    public static void notifyTimelineChangedDeprecated(EventListener listener, Timeline2 timeline, Object manifest, int reason) {
    }
}
