package unnamed;

import android.os.Handler;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listens to the loading of a media source.
 */
public interface MediaSourceEventListener {

    /**
     * Holds the listeners of a source, each with the handler its events are posted on, and the
     * window, period and time offset the events are about.
     */
    final class EventDispatcher {

        /**
         * A listener and the handler its events are posted on.
         */
        public static final class ListenerAndHandler {

            public final Handler handler;
            public final MediaSourceEventListener listener;

            public ListenerAndHandler(Handler handler, MediaSourceEventListener listener) {
                this.handler = handler;
                this.listener = listener;
            }
        }

        public final int windowIndex;
        public final MediaPeriodIds.MediaPeriodId mediaPeriodId;
        public final long mediaTimeOffsetMs;
        public final CopyOnWriteArrayList<ListenerAndHandler> listenerAndHandlers;

        public EventDispatcher() {
            this(new CopyOnWriteArrayList<ListenerAndHandler>(), 0, null, 0);
        }

        public EventDispatcher(CopyOnWriteArrayList<ListenerAndHandler> listenerAndHandlers,
                int windowIndex, MediaPeriodIds.MediaPeriodId mediaPeriodId, long mediaTimeOffsetMs) {
            this.listenerAndHandlers = listenerAndHandlers;
            this.windowIndex = windowIndex;
            this.mediaPeriodId = mediaPeriodId;
            this.mediaTimeOffsetMs = mediaTimeOffsetMs;
        }

        /**
         * Returns a dispatcher for events about another window and period that shares this one's
         * listeners.
         */
        public EventDispatcher withParameters(int windowIndex,
                MediaPeriodIds.MediaPeriodId mediaPeriodId, long mediaTimeOffsetMs) {
            return new EventDispatcher(listenerAndHandlers, windowIndex, mediaPeriodId, mediaTimeOffsetMs);
        }

        public void addListener(Handler handler, MediaSourceEventListener eventListener) {
            Checks.checkArgument(handler != null && eventListener != null);
            listenerAndHandlers.add(new ListenerAndHandler(handler, eventListener));
        }

        public void removeListener(MediaSourceEventListener eventListener) {
            for (ListenerAndHandler listenerAndHandler : listenerAndHandlers) {
                if (listenerAndHandler.listener == eventListener) {
                    listenerAndHandlers.remove(listenerAndHandler);
                }
            }
        }
    }
}
