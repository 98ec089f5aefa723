package unnamed;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.micollection.list.sidebar.CollectionsLayoutManager;
import com.brirotix.ui.components.BottomButtonView;
import com.brirotix.ui.components.PullToRefreshView;
import com.brirotix.util.text.Text;

/**
 * Base for the screen that adds items to collections. Selections come from getCommonItems() for
 * source type 2 and getCreateItems() for source type 32.
 */
public abstract class AddToCollectionFragment extends CollectionsViewFragment {

    public PullToRefreshView refreshLayout;
    public RecyclerView collectionList;
    public BottomButtonView addButton;
    public CollectionsLayoutManager layoutManager;

    private boolean onRefreshRequested() {
        updatePrefs();
        return true;
    }

    private void onAddButtonClicked(View view) {
        // Clicks that arrive while the fragment is not resumed are dropped, so no add request
        // starts.
        if (!isResumed())
            return;
        new AddToCollectionBuilder(getBundleArgument("actionBuilder"))
                .setCollectionIds(getCommonItems().getSelectedIds()).
                setDeviceFolderIds(getCreateItems().getSelectedIds()).
                startAddToCollection(getContext());
        // The host activity is told only when it implements OnAddListener. The add request starts
        // either way.
        if (getActivity() instanceof OnAddListener)
            ((OnAddListener) getActivity()).onCollectionsAdded();
    }

    @Override
    public void updateViews() {
        super.updateViews();
        // The singular title is used only when the total is exactly 1, so a total of 0 gets the
        // plural text.
        addButton.setTitle(Text.ofResource(getTotalCount() == 1 ?
                R.string.add_to_micollection_add_to_button_one :
                R.string.add_to_micollection_add_to_button_many));
        // Hidden when neither selection holds any items.
        addButton.setVisibility(getCommonItems().getSelectedCount() <= 0 && getCreateItems().getSelectedCount() <= 0
                ? View.GONE : View.VISIBLE);
    }

    @Override
    public final void onItemClicked(MediaContainer itemSource, MediaItem5 item){
        // A click is dropped only when the fragment is neither resumed nor ready.
        if (!isResumed() && !isReady())
            return;
        // Source types other than 2 and 32 are ignored.
        switch (itemSource.getType()) {
            case 2:
                // The list scrolls only when toggle returns true, but the adapter is refreshed in
                // both cases.
                if (getCommonItems().toggle(itemSource.getId(), itemSource)) {
                    collectionList.smoothScrollToPosition(getViewTypeAdapter().indexOfItemId(itemSource.getId()));
                }
                getViewTypeAdapter().notifyDataSetChanged();
                break;
            case 32:
                if (getCreateItems().toggle(itemSource.getId(), itemSource)){
                    collectionList.smoothScrollToPosition(getViewTypeAdapter().indexOfItemId(itemSource.getId()));
                }
                getViewTypeAdapter().notifyDataSetChanged();
                break;
        }
    }

    /**
     * The create row asks for a new collection; once made, it comes back through onCreateResult.
     */
    @Override
    public void onClick() {
        requestCreate();
    }

    @Override
    public void onDataLoaded() {
        super.onDataLoaded();
        // The adapter is attached on the first load only. Later loads keep the same adapter.
        if (collectionList.getAdapter() == null)
            collectionList.setAdapter(getViewTypeAdapter());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.add_to_mi_collection_phone, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        addButton = (BottomButtonView) AppViewUtils.findChildView(view, R.id.add_to_mi_collection_button);
        collectionList = (RecyclerView) AppViewUtils.findChildView(view, R.id.collection_list);
        refreshLayout = (PullToRefreshView) AppViewUtils.findChildView(view, R.id.pull_to_refresh_collections);

        addButton.setOnClickListener(this::onAddButtonClicked);
        // Must run after the views above are found, because it uses collectionList and
        // refreshLayout.
        setupCollectionList();
    }

    public final void setupCollectionList() {
        layoutManager = new CollectionsLayoutManager(getContext());
        collectionList.setLayoutManager(layoutManager);
        refreshLayout.setRefreshCallback(this::onRefreshRequested);
        ScrollVisibilityListener.attach(this, collectionList);
    }

    @Override
    public void dispatchReload() {
        reload();
    }

    public final boolean scrollToCollection(long cloudId) {
        // Returns false before the view has been created.
        if (collectionList == null)
            return false;
        int position = getViewTypeAdapter().indexOfItemId(cloudId);
        // -1 means the adapter has no row for this id.
        if (position == -1)
            return false;
        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // Offset from the top, in pixels. If heightPixels is 1920 and 200dp is 600px, the offset
        // is 960 - 600 = 360. It goes negative on screens shorter than twice the 200dp height.
        int scrollToMiddle = outMetrics.heightPixels / 2
                - Utilities.dpToPx(getResources(), 200.0F);
        layoutManager.scrollToPositionWithOffset(position, scrollToMiddle);
        return true;
    }

    /**
     * Optional callback for the host activity, fired after an add request is started.
     */
    public interface OnAddListener {
        void onCollectionsAdded();
    }
}
