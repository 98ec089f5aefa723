/*
 * Loads a SectionList for one drive id through a support loader and answers list-state queries
 * from the latest snapshot held in data. onCreate restores the text-card and section flags and
 * registers placeholder 2. onActivityCreated reads the drive id from arguments and starts the
 * loader, and onCreateLoader builds a MiDriveSectionsLoader from the drive id, default filter,
 * type filter and skip flag. onLoadFinished drops results whose revision is below minVersion,
 * swaps in the new snapshot, refreshes selection and views, then calls onLoadCompleted. Most
 * queries fall back to a fixed value while data is null, and the empty methods are left for
 * subclasses to override.
 */
package unnamed;

import android.Manifest;
import android.os.Bundle;
import android.view.View;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;
import com.brirotix.app.App;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.ui.sidebar.SidebarActivity;

import org.greenrobot.eventbus.EventBus;

public abstract class BaseMediaListFragment extends BaseTipFragment<SectionList> implements LoaderManager.LoaderCallbacks<SectionList>, ViewActionCallback {

    /**
     * Read from the "miDriveId" argument in onActivityCreated, Long.MIN_VALUE when absent; it must
     * be set before initLoader because onCreateLoader passes getDriveId() to the loader, and close
     * uses it to finish tasks.
     */
    public long driveId;
    /**
     * Latest snapshot accepted by onLoadFinished; stays null until the first load whose revision
     * is not below minVersion.
     */
    public SectionList data;
    /**
     * Revision floor: with minVersion 5, a revision-4 result is ignored and data stays as it was.
     */
    public int minVersion;
    /**
     * Both mode flags survive recreation through onSaveInstanceState and restoreState under the
     * keys "addTextCardMode" and "addSectionMode".
     */
    public boolean textCardMode;
    public boolean sectionMode;
    /**
     * Preloader bound to the current list view; onViewCreated completes the old one before
     * building a new one, and onDestroy completes the last.
     */
    public ImagePreloader fastScroller;

    /**
     * Filter value handed to the loader, 0 unless a subclass overrides it.
     */
    public int getDefaultFilter() {
        return 0;
    }

    public View createHeaderView() {
        return null;
    }

    public boolean isHeaderEnabled() {
        return false;
    }

    public boolean shouldShowProgress() {
        return true;
    }

    public void onPrepareLoad() {
    }

    public void onLoadCompleted() {
    }

    public void onItemBound(MediaItemView itemView, MediaItem5 item) {
    }

    public void onItemSelected(MediaItem5 item) {
    }

    public void onItemUnbound(MediaItemView itemView, MediaItem5 item) {
    }

    @Override
    public void onLoaderReset(Loader<SectionList> loader) {
    }

    public void onSelectionCleared() {
    }

    public void onSelectionStarted() {
    }

    public void onSelectionEnded() {
    }

    /**
     * Outside selection mode, turns dragging on, clears any selection and returns true; in
     * selection mode it changes nothing and returns false.
     */
    public boolean requestMoreIfIdle() {
        if (!isSelectionMode()) {
            setDraggable(true);
            clearSelection();
            return true;
        }
        return false;
    }

    @Override
    public void selectAll() {
        // Selects every item in every section, keyed through MediaItem5.ID_FUNCTION; does nothing
        // before the first load.
        if (data != null) {
            for (CollapsibleItemGroup section : data.sections.values()) {
                setSelectedItems(section.items, MediaItem5.ID_FUNCTION);
            }
        }
    }

    /**
     * Looks the id up in commentCounts; no data or no entry both give 0.
     */
    public int getCountForId(Long id) {
        Integer ret = data != null ? data.commentCounts.get(id) : null;
        return ret == null ? 0 : ret;
    }

    public SectionList getData() {
        return data;
    }

    public final ListView getListView() {
        return listView;
    }

    public final MediaItem5 getItemById(long id) {
        return data != null && data.mediaItems != null ? data.mediaItems.get(id) : null;
    }

    public String getSourceName() {
        return data != null ? data.name : null;
    }

    /**
     * Same lookup as getCountForId but against unseenCommentCounts, with the same 0 fallback.
     */
    public int getIndexForId(Long id) {
        Integer ret = data != null ? data.unseenCommentCounts.get(id) : null;
        return ret == null ? 0 : ret;
    }

    /**
     * Returns the snapshot's itemCount, 0 before the first load.
     */
    @Override
    public int getSelectedCount() {
        return data != null ? data.itemCount : 0;
    }

    public final boolean isSectionMode() {
        return sectionMode;
    }

    public final boolean isTextCardMode() {
        return textCardMode;
    }

    /**
     * True only when a snapshot is loaded and its deleted flag is set; getPlaceholderFlags uses
     * this to pick flag 2.
     */
    public final boolean isEditable() {
        return data != null && data.deleted;
    }

    /**
     * True when ownerRole is 0 or 1; false for any other role or with no data.
     */
    public boolean isRootLevel() {
        return data != null && (data.ownerRole == 0 || data.ownerRole == 1);
    }

    @Override
    public boolean isEmpty() {
        // Any one condition is enough: no data, no sections, no driveItem, or an active filter,
        // which also covers a missing snapshot.
        return data == null
                || data.sections.size() == 0
                || data.driveItem == null
                || isFilterActive();
    }

    public boolean isFilterActive() {
        return data == null || !data.unfiltered;
    }

    public boolean hasPendingTransfer() {
        // Sums uploading and downloading counts, so one upload and zero downloads already count as
        // pending.
        return data != null && data.driveItem != null
                && data.driveItem.getUploadingCount() + data.driveItem.getDownloadingCount() > 0;
    }

    @Override
    public boolean isLoading() {
        // && binds tighter than ||, so this reads: no data, or still loading, or a nonzero
        // itemCount that is not unfiltered; itemCount 0 with unfiltered false is not loading.
        return data == null || data.loading || data.itemCount != 0 && !data.unfiltered;
    }

    public final boolean shouldSkipNonOwned() {
        return getBooleanArgument("skipNonOwnedFiles", false);
    }

    @Override
    public void close() {
        // After the base close, finishes both task types for this drive id and posts
        // ListReleasedEvent on the default EventBus.
        super.close();
        TaskScheduler.getInstance().finishType2ById(getDriveId(), false);
        TaskScheduler.getInstance().finishType3ById(getDriveId(), false);
        EventBus.getDefault().post(new ListReleasedEvent());
    }

    @Override
    public int getPlaceholderFlags() {
        // Flag 2 when editable and not loading; otherwise 1024 if a filter is active and nothing
        // is loading, else 0; 2048 is OR-ed in when network permission is missing. Example: a
        // loaded snapshot with deleted false, unfiltered false, loading false and itemCount 0
        // gives 1024, or 3072 on an alt build without INTERNET.
        return ((!isEditable() || isLoading()) ?
                (isFilterActive() && !isLoading() ? 1 << 10: 0) : 2)
                | (isNetworkPermissionMissing() ? 2048 : 0);
    }

    @Override
    public SidebarActivity getSidebarActivity() {
        // Casts the host activity, so a host that is not a SidebarActivity throws
        // ClassCastException.
        return (SidebarActivity) getActivity();
    }

    @Override
    public void onActivityCreated(android.os.Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Assigned before initLoader, because onCreateLoader reads the drive id when it creates
        // the loader.
        driveId = getLongArgument("miDriveId", Long.MIN_VALUE);
        getLoaderManager().initLoader(com.brirotix.R.id.loader_mi_drive_items, null, this);
    }

    @Override
    public void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the mode flags before any view exists, then ties placeholder flag 2 to the
        // placeholder_deleted view.
        restoreState(savedInstanceState);
        registerPlaceholder(2, com.brirotix.R.id.placeholder_deleted);
    }

    @Override
    public Loader<SectionList> onCreateLoader(int id, Bundle args) {
        return new MiDriveSectionsLoader(getActivity(), getDriveId(), getDefaultFilter(), getTypeFilter(), shouldSkipNonOwned());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Completes the preloader if onViewCreated ever made one.
        if (fastScroller != null) {
            fastScroller.complete();
        }
    }

    @Override
    public void onSaveInstanceState(android.os.Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean("addTextCardMode", textCardMode);
        outState.putBoolean("addSectionMode", sectionMode);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A view recreated on the same fragment still holds the previous preloader, so it is
        // completed before a new one is attached to the new list view.
        if (fastScroller != null) {
            fastScroller.complete();
        }
        fastScroller = ImagePreloader.createForListView(listView);
        // Extra fill distance of 300dp, converted to pixels.
        listView.setFillExtra(Utilities.dpToPx(view.getResources(), 300), false);
    }

    /**
     * Alt builds show the missing-permission placeholder (flag 2048) while the app may not use the
     * network.
     */
    public boolean isNetworkPermissionMissing() {
        return App.isAltBuild() && !PermissionUtils.isGranted(getContext(), Manifest.permission.INTERNET);
    }

    public final int getTypeFilter() {
        // A missing or zero "typeFilter" argument becomes -1; any other value, such as 4, passes
        // through unchanged.
        return getIntArgument("typeFilter", 0) != 0 ? getIntArgument("typeFilter", 0) : -1;
    }

    @Override
    public void onLoadFinished(Loader<SectionList> loader, SectionList data) {
        // Results below minVersion are dropped without touching data or views.
        if (data.revision < minVersion) {
            return;
        }

        // On the first accepted load, or when the revision differs from the held one,
        // ChatNavigator.openChat is called for this drive id; a reload at the same revision skips
        // it.
        if (this.data == null || this.data.revision != data.revision) {
            ChatNavigator.openChat(getActivity(), getDriveId());
        }

        // data is assigned before restoreSelection and addData so that queries made during the
        // refresh see the new snapshot.
        this.data = data;
        restoreSelection(data.mediaItems);
        addData(data);
        notifyDataChanged();
        invalidateViews();

        // Text-card mode is switched off whenever the new snapshot leaves a filter active.
        if (textCardMode && isFilterActive()) {
            textCardMode = false;
        }

        onLoadCompleted();
    }

    public long getDriveId() {
        return driveId;
    }

    public final void restoreState(Bundle savedInstanceState) {
        // A null bundle keeps the field defaults; missing keys read as false.
        if (savedInstanceState == null) {
            return;
        }

        this.textCardMode = savedInstanceState.getBoolean("addTextCardMode");
        this.sectionMode = savedInstanceState.getBoolean("addSectionMode");
    }

    public final void setSectionMode(boolean enabled) {
        // Only a real change invalidates views and reschedules a refresh; setting the current
        // value again does nothing.
        if (sectionMode != enabled) {
            sectionMode = enabled;
            invalidateViews();
            rescheduleRefresh();
        }
    }

    public final void setTextCardMode(boolean enabled) {
        // Same change-only rule as setSectionMode.
        if (textCardMode != enabled) {
            textCardMode = enabled;
            invalidateViews();
            rescheduleRefresh();
        }
    }

    public void setMinVersion(int minVersion) {
        this.minVersion = minVersion;
    }
}
