package unnamed;

/**
 * A timeline of media items that the user selects from. A picker that holds this screen may hand
 * it the picker's own selection (see TabletPickerFragment.attachSelection); the selection is then
 * delegated, and the picker, not this screen, shows what can be done with it.
 */
public abstract class SelectableMediaFragment extends TimelineFragment {

    /**
     * Set once a host has handed in its selection through addCallback.
     */
    public boolean selectionDelegated;

    @Override
    public void addCallback(SelectionTracker<MediaItem5> callback) {
        super.addCallback(callback);
        selectionDelegated = true;
    }

    public final boolean isSelectionDelegated() {
        return selectionDelegated;
    }

    /**
     * Redraws the item's cell in its new selection state.
     */
    public final void updateSelectedItem(MediaItem5 item) {
        getListView().markItemsChanged(getSelectionHelper());
    }
}
