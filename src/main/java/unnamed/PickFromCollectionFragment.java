package unnamed;

import android.os.Bundle;
import android.view.View;

import java.util.Arrays;
import java.util.List;

/**
 * A collection's items in the file picker, laid out by the subclass's grid. A tap goes to the
 * subclass; a long press, or a drag across items, adds them to the selection, which is what the
 * picker takes.
 */
public abstract class PickFromCollectionFragment extends CollectionItemsFragment {

    public abstract PageTarget getPageTarget();

    /**
     * The grid that lays out the collection's items.
     */
    public abstract GridLayoutStrategy<MediaItem5> getCollectionsPresenter();

    public abstract void onItemClicked(MediaItem5 item);

    /**
     * A selection starts (true) or ends (false).
     */
    public abstract void onSelectionStateChanged(boolean selectionStarted);

    @Override
    public void onItemClick(MediaItem5 item) {
        onItemClicked(item);
    }

    @Override
    public void onItemLongPress(MediaItem5 item, float x, float y) {
        onItemDragged(item, x, y);
    }

    /**
     * An item that a drag passes over joins the selection.
     */
    public void onItemDragged(MediaItem5 item, float x, float y) {
        setItemSelected(item.getId(), item, true);
    }

    public List<MediaItem5> getSelectedItems() {
        return getItems2();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setDataSource(new ScrollPositionHelper<SnapshotState>() {
            @Override
            public void onBind(LayoutCanvas canvas, SnapshotState state) {
                // Nothing is laid out until the items have loaded.
                if (state.itemsArray != null) {
                    getCollectionsPresenter().onBind(canvas, Arrays.asList(state.itemsArray));
                }
            }
        });
    }
}
