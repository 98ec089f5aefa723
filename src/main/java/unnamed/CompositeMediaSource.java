package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * A source made of child sources, each known by an id of type {@code T}. Children are prepared
 * with the source's transfer listener and get its event listeners; their timelines are handed to
 * {@link #onChildSourceInfoRefreshed}. All children are released with the source.
 */
public abstract class CompositeMediaSource<T> extends BaseMediaSource {

    public final HashMap<T, MediaPeriodIds.SourceListener> childSources = new HashMap<>();
    public final HashMap<T, MediaPeriodIds> childMediaSources = new HashMap<>();
    public TransferListener mediaTransferListener;

    @Override
    public void prepareSourceInternal(TransferListener mediaTransferListener) {
        this.mediaTransferListener = mediaTransferListener;
    }

    @Override
    public void releaseSourceInternal() {
        for (Map.Entry<T, MediaPeriodIds.SourceListener> child : childSources.entrySet()) {
            childMediaSources.get(child.getKey()).releaseSource(child.getValue());
        }
        childSources.clear();
        childMediaSources.clear();
    }

    /**
     * Called when the timeline of the child source {@code id} changes.
     */
    public abstract void onChildSourceInfoRefreshed(T id, MediaPeriodIds mediaSource, Timeline timeline);

    /**
     * Prepares the child source {@code mediaSource} under {@code id}, which must not be in use.
     */
    public final void prepareChildSource(final T id, MediaPeriodIds mediaSource) {
        Checks.checkArgument(!childSources.containsKey(id));
        MediaPeriodIds.SourceListener sourceListener = new MediaPeriodIds.SourceListener() {
            @Override
            public void onSourceInfoRefreshed(MediaPeriodIds source, Timeline timeline) {
                onChildSourceInfoRefreshed(id, source, timeline);
            }
        };
        childSources.put(id, sourceListener);
        childMediaSources.put(id, mediaSource);
        for (MediaSourceEventListener.EventDispatcher.ListenerAndHandler listenerAndHandler
                : eventDispatcher.listenerAndHandlers) {
            mediaSource.addEventListener(listenerAndHandler.handler, listenerAndHandler.listener);
        }
        mediaSource.prepareSource(sourceListener, mediaTransferListener);
    }
}
