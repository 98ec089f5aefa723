/*
 * Fragment that lets the user pick media items in a grid and drag them out. A "mode" argument
 * decides whether picking is single-select, through isPickMode, or uses the shared selection.
 * onViewCreated must run before long presses: it builds the grid layout, the section-flattening
 * data source and selectionAdapter, which onItemLongPress uses. Click, long-press and
 * selection-mode callbacks all read and change the selection kept by BaseMediaListFragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.ui.listview.ListView;
import com.brirotix.util.text.Text;

import java.util.Iterator;
import java.util.List;

public class PickFromMiDriveFragment extends BaseMediaListFragment implements
        CellRenderer.SelectionListener, PickListener {

    public CollectionItemListAdapter selectionAdapter;

    @Override
    public int getDefaultFilter() {
        return 1;
    }

    @Override
    public void onItemClick(MediaItem5 item) {
        // In pick mode a tap replaces the whole selection with this one item.
        if (isPickMode()) {
            clearSelection();
            setItemSelected(item.getId(), item, true);
        } else {
            isItemSelected(item.getId(), item);
        }
    }

    @Override
    public List<MediaItem5> getSelectedItems() {
        return getItems2();
    }

    @Override
    public boolean isSelectable(MediaItem5 item) {
        return canSelectId(item.getId());
    }

    public final boolean isPickMode() {
        // The mode comes from the fragment's "mode" argument (default 0) and is tested with
        // UploadPickerTexts.isCropRequired.
        return UploadPickerTexts.isCropRequired(getMode());
    }

    @Override
    public void onItemLongPress(MediaItem5 item, float x, float y) {
        // Ignored while the fragment is not resumed, or for a null item.
        if (!isResumed() || item == null) {
            return;
        }

        // This stays false in pick mode, even though the item was just selected. Only the other
        // branch passes the result of isItemSelected to startDrag.
        boolean selected = false;
        if (isPickMode()) {
            clearSelection();
            setItemSelected(item.getId(), item, true);
        } else {
            selected = isItemSelected(item.getId(), item);
        }

        // selectionAdapter is only assigned in onViewCreated, so this depends on the view having
        // been created.
        selectionAdapter.startDrag(item, x, y, selected);
    }

    @Override
    public boolean onTouch(View view) {
        return false;
    }

    @Override
    public PageTarget getPageTarget() {
        return PageTarget.midrive();
    }

    public void onSelectionModeChanged(boolean isInSelectionMode) {
        if (!isActive()) {
            return;
        }

        // Entering selection mode starts from an empty selection. Leaving it selects every item,
        // except in pick mode, where the selection is left as it is.
        if (isInSelectionMode) {
            clearSelection();
        } else {
            if (!isPickMode()) {
                selectAll();
            }
        }
    }

    @Override
    public void onSelectionChanged(boolean isSelectionMode) {
    }

    @Override
    public void updateActionBar() {
        super.updateActionBar();
        getRouter().setTitle(Text.ofString(getSourceName()));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setDraggable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.pick_from_mi_drive, container, false);
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel() {
    }

    public int getMode() {
        // A missing "mode" argument gives 0.
        return getIntArgument("mode", 0);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ItemProvider itemProvider = new ItemProvider(this);
        GridLayoutStrategy<MediaItem5> strategy = new GridLayoutStrategy<>(itemProvider);
        // The grid uses at least four columns, each 80 dp wide with a 6 dp offset, both converted
        // to pixels for the current resources.
        strategy.setMinSpan(4);
        strategy.setOffset(Utilities.dpToPx(getResources(), 6.0F));
        strategy.setColumnWidth(Utilities.dpToPx(getResources(), 80.0F));

        ScrollPositionHelper<SectionList> scrollPositionHelper = new ScrollPositionHelper<SectionList>() {

            // Flattens the items of all sections into one iterator.
            private Iterator<MediaItem5> iterateItems(final SectionList sectionList) {
                return new Iterator<MediaItem5>() {
                    final Iterator<CollapsibleItemGroup> sectionIterator;
                    Iterator<MediaItem5> currentItems;

                    {
                        sectionIterator = sectionList.sections.values().iterator();
                    }

                    @Override
                    public MediaItem5 next() {
                        return currentItems.next();
                    }

                    @Override
                    public boolean hasNext() {
                        // hasNext is what advances between sections, skipping empty ones. With
                        // sections [a, b], [], [c] it yields a, b, c. next assumes hasNext just
                        // returned true; before the first hasNext call, currentItems is still
                        // null.
                        if (currentItems != null && currentItems.hasNext()) {
                            return true;
                        }

                        while (sectionIterator.hasNext()) {
                            currentItems = sectionIterator.next().items.iterator();

                            if (currentItems.hasNext()) {
                                return true;
                            }
                        }

                        return false;
                    }
                };
            }

            @Override
            public void onBind(LayoutCanvas canvas, SectionList sectionList) {
                // A new flattening iterator is created each time the strategy asks for one, so one
                // pass does not use up the sections for later passes.
                strategy.onBind(canvas, () -> iterateItems(sectionList));
            }
        };

        setDataSource(scrollPositionHelper);

        ListView itemList = getListView();
        // Built last so that it wraps the list view and selection already set up by the
        // superclass.
        selectionAdapter = new CollectionItemListAdapter(new ListSelectionAdapter(itemList), getSelection(),
                MediaItem5.ID_FUNCTION);
    }
}
