/*
 * Builds a sectioned adapter from the loaded data and keeps two selection trackers, one for each
 * item type, whose selections are saved and restored with instance state. Each load hands the
 * ordered list to the adapter, syncs the common tracker with the items and syncs the create
 * tracker with the pending collections. A selection change in either tracker, or a change of the
 * ready flag, triggers invalidateViews.
 */
package unnamed;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.brirotix.R;

public abstract class CollectionsViewFragment extends BaseCreateFragment
        implements MiCollectionListAdapter.ItemClickListener, NewCollectionAdapter.ClickListener
{
    public SectionedMediaAdapter viewTypeAdapter;
    public MiCollectionListAdapter commonViewType;
    public NewCollectionAdapter createViewType;

    /**
     * Both trackers share this one observer, so a change in either redraws the views.
     */
    public final SelectionTracker.SelectionObserver selectionObserver = this::onItemsChanged;
    public final SelectionTracker<MediaContainer> commonItems = new SelectionTracker<>(selectionObserver);
    public final SelectionTracker<MediaContainer> createItems = new SelectionTracker<>(selectionObserver);

    public boolean ready = false;

    private void onItemsChanged()
    {
        invalidateViews();
    }

    public final void setReady(final boolean ready)
    {
        // Views are redrawn only on a real change; setting the same value again does nothing.
        if (this.ready != ready)
        {
            this.ready = ready;
            invalidateViews();
        }
    }

    public final boolean isReady() { return ready; }

    @Override
    public void onDataLoaded()
    {
        super.onDataLoaded();
        // The adapter and its two view-type adapters are created on the first load only. Later
        // loads reuse them and just swap the items.
        if (viewTypeAdapter == null)
        {
            viewTypeAdapter = new SectionedMediaAdapter();
            viewTypeAdapter.registerViewType(R.id.collections_view_type_common, commonViewType = new MiCollectionListAdapter(this, this));
            viewTypeAdapter.registerViewType(R.id.collections_view_type_create, createViewType = new NewCollectionAdapter(this));
        }

        // Each step is skipped when its part of the data is null, which leaves the previous items
        // or selection in place.
        if (getLoaderData() != null)
            viewTypeAdapter.setItems(getLoaderData().orderedItems);

        if (getItems() != null)
            commonItems.syncWith(getItems());

        if (getCollections() != null)
            createItems.syncWith(getCollections());
    }

    public final SectionedMediaAdapter getViewTypeAdapter() { return viewTypeAdapter; }
    public SelectionTracker<MediaContainer> getCreateItems() { return createItems; }
    public SelectionTracker<MediaContainer> getCommonItems() { return commonItems; }

    /**
     * Adds both trackers' selection counts, for example 3 common and 1 create give 4.
     */
    public final int getTotalCount() { return commonItems.getSelectedCount() + createItems.getSelectedCount(); }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Both trackers restore from the same bundle with a null second argument.
        // savedInstanceState is null on first creation.
        commonItems.restoreState(savedInstanceState, null);
        createItems.restoreState(savedInstanceState, null);
    }

    @Override
    public void onSaveInstanceState(@NonNull final Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Saved in the same order in which onCreate restores.
        commonItems.saveState(outState, null);
        createItems.saveState(outState, null);
    }

    /**
     * Reports whether the item is selected in the tracker for its type. Type 2 is checked in
     * commonItems and type 32 in createItems. A null item or any other type gives false.
     */
    public final boolean addItem(final MediaContainer item)
    {
        if (item == null)
            return false;

        switch (item.getType())
        {
            default:
                return false;

            case 2:
                return commonItems.isSelected(item.getId());

            case 32:
                return createItems.isSelected(item.getId());
        }
    }

}
