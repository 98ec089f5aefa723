/*
 * Base fragment for a timeline list of media items. It loads its data through
 * TimelineLoader.loadStreams in onActivityCreated, using the mode and spinner flag set beforehand,
 * and receives the results in setData2. The ids of opened stacks survive new data, activity
 * results and saved state, and are written into each UploadBatch's finished flag before addData
 * rebuilds the list. Selection goes through the base class's selection, a SelectedStacksTracker
 * created on first use, and a drag selector built in onViewCreated whose end callback runs any
 * deferred invalidation.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brirotix.app.App;
import com.brirotix.ui.components.UploadStatusActivity;
import com.brirotix.ui.components.timeline.TimelineView;
import com.brirotix.ui.sidebar.SidebarActivity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public abstract class TimelineFragment extends BaseTipFragment<DateSelection> implements CellRenderer.SelectionListener, CellRenderer.ScrollListener, HeaderView.ItemClickListener {
   public final CellRenderer selectionHelper = new CellRenderer(this);
   public TimelineView timelineView;
   public DateSelection data;
   public CollectionItemListAdapter dragSelector;
   public SelectedStacksTracker<MediaItem5> selectionTracker2;
   public boolean pendingRefresh;
   public ImagePreloader imagePreloader;
   public boolean autoScroll = true;
   /**
    * Stays at Integer.MIN_VALUE until setMode runs. The value goes to loadStreams and to
    * finishTaskOfType in onPullRefresh.
    */
   public int mode = Integer.MIN_VALUE;
   public boolean showingSpinner = false;
   public HashSet<Long> openedStacks = new HashSet<>();

   /**
    * Runs when a drag ends, through the drag selector's callback. It invalidates the views at most
    * once for each drag that asked for it.
    */
   private void refreshIfPending() {
      if (this.pendingRefresh) {
         this.pendingRefresh = false;
         this.invalidateViews();
      }
   }

   @Override
   public void selectAll() {
      // With no data loaded yet there is nothing to add.
      if (this.data != null) {
         this.getSelection().addAll(this.data.itemsById);
      }
   }

   @Override
   public boolean isSelectable(MediaItem5 item) {
      return this.canSelectId(item.getId());
   }

   @Override
   public int getPlaceholderFlags() {
      // 2048 means the timeline cannot be shown, and 1024 means it is empty while loading goes on.
      // For example, no items with data.complete false gives 1024, and the same with complete true
      // gives 0.
      if (!this.canShowTimeline()) {
         return 2048;
      } else {
         return !this.isEmpty() || this.isLoadingComplete() ? 0 : 1024;
      }
   }

   @Override
   public SidebarActivity getSidebarActivity() {
      return (SidebarActivity)this.getActivity();
   }

   @Override
   public void onPlaceholderVisibilityChanged(View rootView, int flags, boolean fullscreen) {
      super.onPlaceholderVisibilityChanged(rootView, flags, fullscreen);
      // Only the 2048 placeholder changes visibility: while it shows, the list and the timeline
      // are hidden, and hiding it shows them again.
      int flagTimeline = flags & 2048;
      if (flagTimeline != 0) {
         if (this.getListView() != null) {
            this.getListView().setVisibility(fullscreen ? View.GONE : View.VISIBLE);
         }

         if (this.timelineView != null) {
            this.timelineView.setVisibility(fullscreen ? View.GONE : View.VISIBLE);
         }
      }
   }

   public final CellRenderer getSelectionHelper() {
      return this.selectionHelper;
   }

   public DateSelection getTimelineData() {
      return this.data;
   }

   public int getMode() {
      return this.mode;
   }

   public HashSet<Long> getOpenedStacks() {
      return this.openedStacks;
   }

   public CloudSyncState getUploadManager() {
      return this.getActivity() instanceof UploadStatusActivity
              ? ((UploadStatusActivity)this.getActivity()).getService()
              : null;
   }

   public boolean canShowTimeline() {
      // Outside the alt build this is always true. In the alt build it needs the fragment to be
      // attached and to hold storage permission.
      return !App.isAltBuild() || this.isAdded() && PermissionUtils.hasStoragePermission(this.getContext());
   }

   /**
    * Created on first call and kept afterwards. Until then isSelected reports false and saved
    * state skips the tracker.
    */
   public SelectedStacksTracker<MediaItem5> getSelectionTracker() {
      if (this.selectionTracker2 == null) {
         this.selectionTracker2 = new SelectedStacksTracker<>(this::notifyDataChanged, MediaItem5.ID_FUNCTION, this.getSelection());
      }

      return this.selectionTracker2;
   }

   @Override
   public UploadBatch getItemState(long itemId) {
      // Needs data to be loaded, or this throws.
      return this.data.batches.get(itemId);
   }

   public boolean isPendingRefresh() {
      return this.pendingRefresh;
   }

   @Override
   public int getSelectedCount() {
      // Counts data.items, or 0 before any data arrives.
      return this.data != null ? this.data.items.size() : 0;
   }

   /**
    * The order matters: opened stacks are marked on the new batches before addData, so stacks that
    * were expanded stay expanded in the rebuilt list. Selection is restored from the loaded items
    * only while autoScroll holds.
    */
   public void setData2(DateSelection data) {
      this.data = data;
      if (this.autoScroll) {
         this.restoreSelection(data.itemsById);
      }

      this.markSelectedItems(data);
      this.addData(data);
      this.notifyDataChanged();
      this.invalidateViews();
   }

   public void setShowingSpinner(boolean showingSpinner) {
      this.showingSpinner = showingSpinner;
   }

   public void setMode(int mode) {
      this.mode = mode;
   }

   public void showUploadDialog() {
      if (this.getUploadManager() != null) {
         UploadDialogs.show(this.getUploadManager().getState(), this.getChildFragmentManager());
      }
   }

   public void setAutoScroll(boolean autoScroll) {
      this.autoScroll = autoScroll;
   }

   @Override
   public boolean isSelected(long itemId) {
      return this.selectionTracker2 != null && this.selectionTracker2.isSelected(itemId);
   }

   @Override
   public void addCallback(SelectionTracker<MediaItem5> callback) {
      super.addCallback(callback);
      // The host keeps a handed-in selection in step with all its items; this screen's loads hold only some.
      this.setAutoScroll(false);
      // The tracker takes the callback as its data source only if it already exists.
      if (this.selectionTracker2 != null) {
         this.selectionTracker2.setDataSource(callback);
      }
   }

   @Override
   public boolean isEmpty() {
      return this.data == null || this.data.items.size() == 0;
   }

   /**
    * Needs onViewCreated to have built dragSelector. The pendingRefresh flag is read back by
    * refreshIfPending when the drag finishes.
    */
   public void startDrag(MediaItem5 value, float yPosition, float yInset, boolean s, boolean pendingRefresh) {
      this.pendingRefresh = pendingRefresh;
      this.dragSelector.startDrag(value, yPosition, yInset, s);
   }

   public boolean isTimelineAvailable() {
      return this.canShowTimeline();
   }

   public final TimelineView getTimelineView() {
      return this.timelineView;
   }

   public boolean isLoadingComplete() {
      // Treats "no data" and "no items but a nonzero total" as done loading, so the 1024
      // placeholder is not shown for them.
      return this.data == null || this.data.complete || this.data.items.size() == 0 && this.data.total != 0;
   }

   public final void restoreOpenedStacks(HashSet<Long> openedStacks) {
      // A null set keeps the current one. A non-empty set is applied to the current data at once,
      // and the list is rebuilt.
      if (openedStacks != null) {
         this.openedStacks = openedStacks;
         if (!openedStacks.isEmpty() && this.data != null) {
            this.markSelectedItems(this.data);
            this.addData(this.data);
         }
      }
   }

   // Marks the remembered stacks as opened and forgets those no longer present.
   public final void markSelectedItems(DateSelection data) {
      // Removing through the iterator lets stale ids be dropped while the loop walks the set.
      Iterator it = this.openedStacks.iterator();

      while(it.hasNext()) {
         long id = (Long)it.next();
         UploadBatch state = data.batches.get(id);
         if (state != null) {
            state.finished = true;
         } else {
            it.remove();
         }
      }
   }

   @Override
   public void onPullRefresh() {
      super.onPullRefresh();
      // Ends the task for the current mode with true. Unless the mode is 3 or 4, it also ends type
      // 3 with false: mode 1 gives finishTaskOfType(1, true) and then finishTaskOfType(3, false).
      TaskScheduler.getInstance().finishTaskOfType(this.mode, true);
      if (this.mode != 3 && this.mode != 4) {
         TaskScheduler.getInstance().finishTaskOfType(3, false);
      }
   }

   @Override
   public void onActivityCreated(Bundle savedInstanceState) {
      super.onActivityCreated(savedInstanceState);
      // Reads mode and showingSpinner now, so setMode and setShowingSpinner must be called before
      // this point to take effect.
      TimelineLoader.loadStreams(this, this.mode, this.showingSpinner, this::setData2);
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (data == null) {
         return;
      }

      // Opened stacks come back under the same key that onSaveInstanceState uses.
      HashSet<Long> openedStacks = (HashSet<Long>)data.getSerializableExtra("openedSimilarStacks");
      this.restoreOpenedStacks(openedStacks);
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      if (this.imagePreloader != null) {
         // Ends preloading when the fragment is destroyed.
         this.imagePreloader.complete();
      }
   }

   @Override
   public void onSaveInstanceState(Bundle outState) {
      super.onSaveInstanceState(outState);
      outState.putSerializable("openedSimilarStacks", this.openedStacks);
      if (this.selectionTracker2 != null) {
         this.selectionTracker2.saveState(outState);
      }
   }

   @Override
   public void onStart() {
      super.onStart();
      // The selection helper is active only between onStart and onStop, and is bound to the
      // current list view.
      this.selectionHelper.setActive(true, this.getListView());
   }

   @Override
   public void onStop() {
      super.onStop();
      this.selectionHelper.setActive(false, this.getListView());
   }

   @Override
   public void onViewCreated(View view, Bundle savedInstanceState) {
      super.onViewCreated(view, savedInstanceState);
      this.timelineView = (TimelineView)view.findViewById(com.brirotix.R.id.timeline);
      // Any preloader from an earlier view is completed before a new one is made for this view's
      // list.
      if (this.imagePreloader != null) {
         this.imagePreloader.complete();
      }
      this.imagePreloader = ImagePreloader.createForListView(this.getListView());
      // The drag selector works on the list view and the shared selection, keyed by item id. Its
      // callback performs any invalidation deferred by startDrag.
      this.dragSelector = new CollectionItemListAdapter(
              new ListSelectionAdapter(this.getListView()), this.getSelection(), MediaItem5.ID_FUNCTION, () -> this.refreshIfPending()
      );
   }

   @Override
   public void onViewStateRestored(Bundle savedInstanceState) {
      super.onViewStateRestored(savedInstanceState);
      // Restores opened stacks first, then the tracker's selection, and the tracker only if it has
      // already been created.
      if (savedInstanceState != null) {
         HashSet<Long> openedStacks = (HashSet<Long>)savedInstanceState.getSerializable("openedSimilarStacks");
         this.restoreOpenedStacks(openedStacks);
         if (this.selectionTracker2 != null) {
            this.selectionTracker2.restoreState(savedInstanceState);
         }
      }
   }

   @Override
   public void onItemLongPress(MediaItem5 value, float xPosition, float yPosition) {
      // Ignored unless the fragment is resumed.
      if (this.isResumed() && value != null) {
         if (this.isSelectionMode()) {
            // Already selecting: the drag continues with the item's current selected state and
            // asks for no refresh.
            this.startDrag(value, xPosition, yPosition, this.isItemSelected(value.getId(), value), false);
         } else {
            // Not selecting yet: selection is cleared, the pressed item is selected, and a
            // selecting drag starts that invalidates the views once it ends.
            this.clearSelection();
            this.setDraggable(true);
            this.setItemSelected(value.getId(), value, true);
            this.startDrag(value, xPosition, yPosition, true, true);
         }
      }
   }

   @Override
   public void onSelectionBatchChanged(Collection<MediaItem5> values, boolean selected) {
      // Batch changes are ignored while the fragment is not active. Selected batches go to
      // setSelectedItems, the rest to selectItems.
      if (this.isActive()) {
         if (selected) {
            this.setSelectedItems(values, MediaItem5.ID_FUNCTION);
         } else {
            this.selectItems(values, MediaItem5.ID_FUNCTION);
         }
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      // Sends the action request for the page target's route, if there is one.
      if (this.getPageTarget() != null) {
         ((ActionRequest) UiActions.getScreenSession().getRoute(this.getPageTarget())).send();
      }
   }

   @Override
   public void toggleItemSelection(long key) {
      // Needs data. A key with no batch is ignored.
      UploadBatch state = this.data.batches.get(key);
      if (state != null) {
         // Flips the batch's finished flag and keeps openedStacks in step: true adds the key and
         // false removes it. The list is then rebuilt so the stack opens or closes.
         boolean isTail2 = (state.finished ^= true);
         if (isTail2) {
            this.openedStacks.add(key);
         } else {
            this.openedStacks.remove(key);
         }

         this.addData(this.data);
         this.notifyDataChanged();
      }
   }
}
