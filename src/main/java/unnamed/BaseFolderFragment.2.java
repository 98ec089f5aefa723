package unnamed;

import android.os.Bundle;
import android.view.View;

public abstract class BaseFolderFragment
        extends SelectableFragment<PendingResult, MediaItem>
        implements FolderItemsLoader.FolderItemsHost {
    public PendingResult state;
    public int folderType;
    public ListScroller subscription;

    @Override
    public final long getFolderId() {
        // Long.MIN_VALUE when the fragment was started without a "localFolderId" argument.
        return getLongArgument("localFolderId", Long.MIN_VALUE);
    }

    public String getFolderName() {
        return state != null ? state.errorMessage : null;
    }

    @Override
    public void selectAll() {
        if (state != null) selectItems(state.items.getValues(), MediaItem.ID_FUNCTION);
    }

    public void setFolderType(int folderType) {
        // An unchanged value returns early, so the loader is not restarted needlessly.
        if (this.folderType == folderType) return;
        this.folderType = folderType;

        // The loader is restarted only while the fragment is attached; otherwise onActivityCreated
        // starts it later with the stored value.
        if (isAdded()) FolderItemsLoader.restartLoader(this);
    }

    @Override
    public int getSelectedCount() {
        PendingResult state = this.state;
        if (state != null) return state.items.size();
        return 0;
    }

    @Override
    public final int getSortOrder() {
        // The sort order and the folder type are the same value.
        return this.folderType;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscription != null) subscription.detach();
    }

    @Override
    public int getLayoutRes() {
        return 0;
    }

    @Override
    public boolean showsHeader() {
        return false;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FolderItemsLoader.initLoader(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        subscription = ListScroller.attach(getListView());
        // The list view has 300dp of extra fill, converted to pixels from the view's resources.
        getListView().setFillExtra(AppUtils.dpToPxFromResources(view.getResources(), 300.0F), false);
    }

    @Override
    public void deliverResult(PendingResult state) {
        // Stored first, so the getters called below already see the new result. state must not be
        // null.
        this.state = state;

        onSelectedListChanged(state.items.getKeys());

        setItems(state);
        updateItemPresenter();

        updateTitleViewsVisibility();

        // Runs after the views are updated, and only for a result with zero items.
        if (state.items.size() == 0) onEmptyResult();
    }

    @Override
    public boolean isEmpty() {
        return state != null && state.items.size() == 0;
    }
}
