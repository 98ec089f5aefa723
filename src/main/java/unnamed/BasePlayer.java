/*
 * Implements the derived PlaybackPlayer queries on top of the abstract ones subclasses provide:
 * buffered percentage, current window duration, and seeking within the current window. One
 * Timeline window is reused for every duration lookup instead of allocating per call.
 * ListenerHolder delivers events to one listener until it is marked released, and compares equal
 * by that listener.
 */
package unnamed;

/**
 * Abstract base {@link PlaybackPlayer}, which implements common implemented methods.
 */
public abstract class BasePlayer implements PlaybackPlayer {

    /**
     * Scratch window that getWindow fills on each getCurrentWindowDuration call.
     */
    public final Timeline.Window2 window;

    /** Default constructor. */
    public BasePlayer() {
        this.window = new Timeline.Window2();
    }

    // -9223372036854775807L marks an unset time
    public final int getBufferedPercentage() {
        // If either time is unset the result is 0, and zero duration gives 100. Otherwise, for
        // example, 30000 of 60000 gives 50, clamped to 0..100.
        long position = getBufferedPosition();
        long duration = getDuration();
        return position == -9223372036854775807L || duration == -9223372036854775807L
                ? 0
                : duration == 0 ? 100 : BuildInfo.clamp((int) (position * 100 / duration), 0, 100);
    }

    public final long getCurrentWindowDuration() {
        Timeline timeline = getCurrentTimeline();
        // An empty timeline has no current window, so the duration is reported as unset.
        return timeline.isEmpty()
                ? -9223372036854775807L
                : timeline.getWindow(getCurrentWindowIndex(), window).getDurationMs();
    }

    public final void seekToPosition(long positionMs) {
        seekTo(getCurrentWindowIndex(), positionMs);
    }

    /** Holds a listener reference. */
    public static final class ListenerHolder {
        public final PlaybackPlayer.EventListener listener;
        /**
         * Once set true, invoke no longer calls the listener.
         */
        public boolean released;

        public ListenerHolder(PlaybackPlayer.EventListener listener) {
            this.listener = listener;
        }

        public void invoke(Listener listenerInvocation) {
            if (!released) {
                listenerInvocation.onEvent(listener);
            }
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) {
                return true;
            }
            // Equal by wrapped listener only, so a holder can be found or removed in a collection
            // by listener alone.
            return other != null && getClass() == other.getClass()
                    && listener.equals(((ListenerHolder) other).listener);
        }

        @Override
        public int hashCode() {
            return listener.hashCode();
        }
    }

    /** Represents an action on a listener. */
    public interface Listener {

        void onEvent(PlaybackPlayer.EventListener listener);
    }
}
