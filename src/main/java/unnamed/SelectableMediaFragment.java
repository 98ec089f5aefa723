package unnamed;

import android.os.Bundle;
import android.view.View;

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

    /**
     * The items lie in a staggered grid of the timeline's cells, four lines or more, as the media
     * grid lays its own (MediaGridFragment); the screen sets the way it scrolls.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final StaggeredGridHelper<MediaItem5> grid = new StaggeredGridHelper<>(getSelectionHelper());
        grid.setMinSpanCount(4);
        grid.setColumnWidth(Utilities.dpToPx(getResources(), 200F));
        setDataSource(new ScrollPositionHelper<DateSelection>() {
            @Override
            public void onBind(LayoutCanvas canvas, DateSelection selection) {
                grid.onBind(canvas, selection.items);
            }
        });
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
