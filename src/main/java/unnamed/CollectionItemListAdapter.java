package unnamed;

/**
 * Pins TouchDragListener to MediaItem5. The second constructor also takes a listener for the end
 * of a drag.
 */
public class CollectionItemListAdapter extends TouchDragListener<MediaItem5> {

    public CollectionItemListAdapter(TouchTargetController controller,
            SelectionTracker<MediaItem5> tracker, SelectionTracker.KeyProvider<MediaItem5> keyProvider) {
        super(controller, MediaItem5.class, tracker, keyProvider);
    }

    public CollectionItemListAdapter(TouchTargetController controller,
            SelectionTracker<MediaItem5> tracker, SelectionTracker.KeyProvider<MediaItem5> keyProvider,
            TouchDragListener.OnEndListener onEndDragListener) {
        super(controller, MediaItem5.class, tracker, keyProvider, onEndDragListener);
    }
}
