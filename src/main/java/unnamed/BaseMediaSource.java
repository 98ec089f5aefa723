/*
 * Base for a media source shared by several listeners on one looper. The first prepareSource
 * records the looper and prepares the subclass once. Later listeners get the stored timeline at
 * once if there is one. setTimeline stores a new timeline and pushes it to every registered
 * listener. releaseSource frees the subclass when the last listener leaves. Event listeners live
 * in one dispatcher, from which dispatchers for a given period are derived.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class BaseMediaSource implements MediaPeriodIds {
    public final ArrayList<SourceListener> listeners;
    public final MediaSourceEventListener.EventDispatcher eventDispatcher;
    public final HashSet<SourceListener> enabledListeners;
    public Looper playbackLooper;
    public Timeline timeline;

    public BaseMediaSource() {
        listeners = new ArrayList(1);
        enabledListeners = new HashSet(1);
        eventDispatcher = new MediaSourceEventListener.EventDispatcher();
    }

    @Override
    public final void prepareSource(SourceListener listener, TransferListener mediaTransferListener) {
        Looper looper = Looper.myLooper();
        Looper currentLooper = playbackLooper;
        // Every call must come on the looper recorded by the first prepareSource; a different
        // looper is rejected.
        Checks.checkArgument(currentLooper == null || currentLooper == looper);
        Timeline timeline = this.timeline;
        listeners.add(listener);
        // The first listener is enabled directly, without onEnabled. A later listener that arrives
        // before any timeline is registered but not enabled, and gets the timeline through
        // setTimeline.
        if (playbackLooper == null) {
            playbackLooper = looper;
            enabledListeners.add(listener);
            prepareSourceInternal(mediaTransferListener);
        } else if (timeline != null) {
            enable(listener);
            listener.onSourceInfoRefreshed(this, timeline);
        }

    }

    @Override
    public final void enable(SourceListener listener) {
        Checks.checkNotNull(playbackLooper);
        // True when no listener was enabled before, so onEnabled runs only on the change from none
        // enabled to some enabled.
        boolean wasEnabled = enabledListeners.isEmpty();
        enabledListeners.add(listener);
        if (wasEnabled) {
            onEnabled();
        }

    }

    @Override
    public final void disable(SourceListener listener) {
        boolean wasEnabled = !enabledListeners.isEmpty();
        enabledListeners.remove(listener);
        // onDisabled runs only when this removal empties a set that had members; removing from an
        // empty set does nothing.
        if (wasEnabled && enabledListeners.isEmpty()) {
            onDisabled();
        }

    }

    @Override
    public final void releaseSource(SourceListener listener) {
        listeners.remove(listener);
        // Clearing the looper and timeline on the last release lets a later prepareSource start
        // over and prepare the subclass again.
        if (listeners.isEmpty()) {
            playbackLooper = null;
            timeline = null;
            enabledListeners.clear();
            releaseSourceInternal();
        } else {
            disable(listener);
        }

    }

    @Override
    public final void addEventListener(Handler handler, MediaSourceEventListener eventListener) {
        eventDispatcher.addListener(handler, eventListener);
    }

    @Override
    public final void removeEventListener(MediaSourceEventListener eventListener) {
        eventDispatcher.removeListener(eventListener);
    }

    public abstract void prepareSourceInternal(TransferListener mediaTransferListener);

    public abstract void releaseSourceInternal();

    public void onEnabled() {
    }

    public void onDisabled() {
    }

    public final MediaSourceEventListener.EventDispatcher createEventDispatcher(int windowIndex, MediaPeriodIds.MediaPeriodId mediaPeriodId, long mediaTimeOffsetMs) {
        return eventDispatcher.withParameters(windowIndex, mediaPeriodId, mediaTimeOffsetMs);
    }

    public final MediaSourceEventListener.EventDispatcher createEventDispatcher(MediaPeriodIds.MediaPeriodId mediaPeriodId) {
        // The same as the three-argument form with window index 0 and time offset 0.
        return eventDispatcher.withParameters(0, mediaPeriodId, 0L);
    }

    public final boolean hasEnabledListeners() {
        return !enabledListeners.isEmpty();
    }

    public final void setTimeline(Timeline timeline) {
        this.timeline = timeline;

        // Every registered listener is told, including those not currently enabled.
        for (SourceListener listener : listeners) {
            listener.onSourceInfoRefreshed(this, timeline);
        }

    }
}
