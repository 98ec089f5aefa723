/*
 * Binds upload queue records to list rows that can be reordered by drag and acted on by swipe.
 * findHeader builds each row's holder once and wires the shared drag listener and a per-row
 * SwipeListener, and onItemAttached fills the row and its progress bar. While a row is dragged,
 * the list auto-scrolls toward the nearer edge and the closest other row is recorded; the dragged
 * row and that row then become unselectable. Interaction is disabled while the presenter is
 * paused. Cached thumbnails are loaded on the background handler and applied back on the main
 * thread.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.brirotix.R;
import com.brirotix.ui.components.DragHandle;
import com.brirotix.ui.components.DragTarget;
import com.brirotix.ui.components.ProgressBar;
import com.brirotix.ui.components.SwipeView;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.UploadStatusActivity;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.ui.sidebar.SidebarActivity;

public class UploadQueueAdapter extends ListItemAdapter<UploadQueueAdapter.UploadQueueViewHolder, RecentUploadRecord> {

    /**
     * Label resources by size unit, with kilobytes, megabytes and gigabytes at positions 1 to 3
     * and position 0 holding none.
     */
    public static final SizeUnitLabels SIZE_LABELS = new SizeUnitLabels(new int[]{
        0,
        R.string.manage_storage_size_kb,
        R.string.manage_storage_size_mb,
        R.string.manage_storage_size_gb
    });

    public final UploadQueueFragment presenter;
    /**
     * Swipe offset in pixels past which a row's swipe view opens.
     */
    public final int swipeDistance;
    /**
     * Swipe length in pixels, from 48 dp, over which the tablet overlay fades to full opacity.
     */
    public final int swipeFadeDistance;
    /**
     * Solid fill shown as the progress drawable until a cached thumbnail arrives.
     */
    public final int backgroundColor;
    /**
     * Both are set by onDragMove and read by isSelectable; nothing in this class clears them.
     */
    public RecentUploadRecord draggedItem = null;
    public RecentUploadRecord dropTarget = null;
    /**
     * Created on the first findHeader call and shared by every row's thumbnail.
     */
    public SharedState.Builder sharedState;

    public final DragHandleListener dragListener = new DragHandleListener() {
        // Reused buffer for the list's on-screen position, so each move avoids an allocation.
        public final int[] location = new int[2];

        @Override
        public void onDragStart(DragHandle dragHandle) {
            final ListView listView = getListView(dragHandle.getTarget());
            // Any auto-scroll is stopped before the row is deselected, brought to full opacity and
            // slid back to x 0.
            listView.setVelocity(0.0f, 0.0f);
            deselect(dragHandle.getTarget());
            dragHandle.getTarget().animate()
                .alpha(1.0f)
                .setDuration(300L)
                .setInterpolator(new DecelerateInterpolator())
                .start();
            ValueAnimator animator = getLayoutState(dragHandle.getTarget()).animateTranslateX(0.0f);
            animator.setDuration(300L);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }

        @Override
        public void onDragEnd(DragHandle dragHandle) {
            // Ending the drag stops scrolling, reselects the row and dims it to 0.75 alpha.
            getListView(dragHandle.getTarget()).setVelocity(0.0f, 0.0f);
            select(dragHandle.getTarget());
            dragHandle.getTarget().animate()
                .alpha(0.75f)
                .setDuration(300L)
                .setInterpolator(new AccelerateInterpolator())
                .start();
        }

        @Override
        public void onDragMove(DragHandle dragHandle, int dX, int dY) {
            // dY plus half the row height gives the row's centre, which is compared with the
            // list's on-screen top below.
            int dragItemY = dY + dragHandle.getTarget().getHeight() / 2;
            ListView list = getListView(dragHandle.getTarget());
            list.getLocationOnScreen(this.location);
            float fromTopOfList = (dragItemY - this.location[1]) - list.getPaddingTop();
            float fromBottomOfList = ((this.location[1] + list.getHeight()) - list.getPaddingBottom()) - dragItemY;
            float scrollVelocity = 0.0f;
            float densityScale = dragHandle.getResources().getDisplayMetrics().density;
            // auto-scroll towards the nearer edge of the list, faster the closer the item gets to it
            if (fromTopOfList < fromBottomOfList) {
                // Speed is 300 minus 0.05 times the distance squared, scaled by density. At
                // density 1 and 40 px from the top, 300 - 80 gives -220. The speed is 0 from about
                // 77.5 px out, and past the edge a negative distance pushes it above 300.
                scrollVelocity = -(densityScale * Math.max(0.0f, 300.0f - ((0.05f * fromTopOfList) * Math.abs(fromTopOfList))));
            } else {
                scrollVelocity = densityScale * Math.max(0.0f, 300.0f - ((0.05f * fromBottomOfList) * Math.abs(fromBottomOfList)));
            }
            list.setVelocity(0.0f, scrollVelocity);
            boolean foundClosest = false;
            float minDistance = Float.MAX_VALUE;
            RecentUploadRecord closest = null;
            RecentUploadRecord dragItem = getData(dragHandle.getTarget());
            // When the presenter is paused, the drag is ended instead.
            if (canInteract()) {
                float offset = dragItemY - this.location[1];
                for (int i = 0; i < list.getChildCount(); i++) {
                    RecentUploadRecord current = list.getItemData(i, UploadQueueAdapter.this);
                    if (current != null && canInteract()) {
                        ListItemRecord listItem = list.getItemParams(i);
                        View itemView = list.getChildAt(i);
                        float itemPos = listItem.getTranslationY();
                        // Distance is 0 when the centre lies within the row, else the gap to the
                        // row's nearer edge; a row at 100 with height 50 and the centre at 180
                        // gives min(80, 30) = 30.
                        float distance = (itemPos > offset || offset > ((float) itemView.getHeight()) + itemPos) ? Math.min(Math.abs(offset - itemPos), Math.abs((offset - itemPos) - ((float) itemView.getHeight()))) : 0.0f;
                        if (distance < minDistance) {
                            closest = current;
                            minDistance = distance;
                            // foundClosest describes only the current nearest row, so a later,
                            // closer row that is disappearing or is the dragged row resets it to
                            // false.
                            foundClosest = !list.isItemDisappearing(i) && current != dragItem;
                        }
                    }
                }
                // Without a valid closest row, the previous dragged and target pair is left in
                // place.
                if (foundClosest) {
                    draggedItem = dragItem;
                    dropTarget = closest;
                    return;
                }
                return;
            }
            dragHandle.endDrag();
        }
    };

    public UploadQueueAdapter(UploadQueueFragment presenter) {
        super(R.layout.upload_queue_item);
        this.presenter = presenter;
        backgroundColor = ContextCompat.getColor(
            presenter.getContext(),
            R.color.dark_gray);
        swipeDistance = presenter.getResources().getDimensionPixelOffset(R.dimen.swipe_distance);
        swipeFadeDistance = Utilities.dpToPx(presenter.getResources(), 48.0f);
    }

    @Override
    public TargetSize createLayoutParams(float scale, ViewSlot viewSlot) {
        // Both sides are 36 times scale, so scale 2 gives 72 and 72.
        final int heightPx = (int) (36.0f * scale);
        return new TargetSize(heightPx, heightPx);
    }

    @Override
    public boolean isSelectable(RecentUploadRecord item) {
        // The dragged row and its current drop target cannot be selected.
        return item != draggedItem && item != dropTarget;
    }

    @Override
    public UploadQueueViewHolder findHeader(View view) {
        UploadQueueViewHolder
            item;
        item = new UploadQueueViewHolder();
        item.swipeView = (SwipeView) view.findViewById(
            R.id.upload_queue_item_swipe
        );
        item.thumbnail = (MediaItemView) view.findViewById(
            R.id.upload_thumbnail
        );
        item.title = (TextView) view.findViewById(
            R.id.title
        );
        item.statusText = (TextView) view.findViewById(
            R.id.upload_queue_item_status
        );
        item.progressBar = (ProgressBar) view.findViewById(
            R.id.progress
        );
        item.dragTarget = (DragTarget) view.findViewById(
            R.id.upload_queue_item_drag_target
        );
        item.dragHandle = (DragHandle) view.findViewById(
            R.id.upload_queue_item_drag_handle
        );
        item.swipeIndicator = view.findViewById(
            R.id.upload_queue_item_swipe_indicator
        );
        // The indicator stays hidden until a swipe attaches to the row.
        if (item.swipeIndicator != null) {
            item.swipeIndicator.setVisibility(View.GONE);
        }
        if (Utilities.isTablet(view.getResources())) {
            // The overlay is looked up only on tablets; elsewhere it stays null and SwipeListener
            // skips it.
            item.swipeOverlay = view.findViewById(
                R.id.upload_queue_item_swipe_overlay
            );
        }
        if (this.sharedState == null) {
            this.sharedState = new SharedState.Builder(view.getContext());
            // Decorations are set once, when the shared state is first made.
            this.sharedState.setDecorations(new SharedState[]{new PlaybackBehavior(this.sharedState), new ImageFitRenderer(this.sharedState, true)});
        }
        item.thumbnail.setSharedState(this.sharedState);
        item.swipeView.setOpenThreshold(this.swipeDistance);
        item.swipeView.setSwipeListener(new SwipeListener(item));
        item.dragTarget.setListItemLayoutParams(getLayoutState(view));
        item.dragHandle.setTarget(item.dragTarget, false, true);
        item.dragHandle.setDragListener(this.dragListener);
        item.swipeView.setOnClickListener(v -> this.onItemClicked(v));
        return item;
    }

    @Override
    public void onBindItem(View listItem, UploadQueueViewHolder viewHolder, RecentUploadRecord itemData) {
        // A rebound row starts closed, so a swipe left open on one record does not carry over to
        // another.
        viewHolder.swipeView.snapClosed();
    }

    private void onItemClicked(View v) {
        consumeData(v, presenter::logItemRemoved);
    }

    @Override
    public void onItemDrawn(View listItem, UploadQueueViewHolder viewHolder, RecentUploadRecord itemData, ListView list) {
        // Keeps the drag target aligned with the row every time the row is drawn.
        viewHolder.dragTarget.syncPosition();
    }

    @Override
    public void onItemAttached(View item, UploadQueueViewHolder viewHolder, RecentUploadRecord record) {
        viewHolder.thumbnail.setMediaItemInfo(record.getUploadState());
        viewHolder.title.setText(record.getFileName());
        viewHolder.statusText.setText(SIZE_LABELS.format(record.getFileSize()));
        // A paused presenter dims the row to 0.4 alpha, disables drag and swipe and hides the
        // handle.
        viewHolder.swipeView.setAlpha(canInteract() ? 1.0f : 0.4f);
        viewHolder.dragTarget.setEnabled(canInteract());
        viewHolder.swipeView.setEnabled(canInteract());
        viewHolder.dragHandle.setVisibility(canInteract() ? View.VISIBLE : View.GONE);
        UploadStatusActivity activity = (SidebarActivity) this.presenter.getActivity();
        // Without an attached activity, the progress bar keeps whatever the last binding set.
        if (activity == null) {
            return;
        }
        boolean isActive = activity.isActive(record.getId());
        float progress = record.getProgress();
        // An upload that is active or has nonzero progress shows the bar; an inactive upload at
        // 0.5 gets a fixed 0.5, and an inactive upload at 0 hides it.
        boolean showActive = isActive || progress != 0.0f;
        viewHolder.progressBar.setVisibility(showActive ? View.VISIBLE : View.GONE);
        if (showActive) {
            if (isActive) {
                viewHolder.progressBar.setProgressProvider(new ProgressProvider(activity.getProgressSupplierAt(record.getId())));
            } else {
                viewHolder.progressBar.setProgressProvider(new ConstantProgress(progress));
            }
        }
        // lastBoundId makes the cached thumbnail load once per record per holder, not on every
        // attach.
        if (showActive && viewHolder.lastBoundId != record.getId()) {
            viewHolder.lastBoundId = record.getId();
            // The solid placeholder fills the bar until the load below succeeds, and stays if the
            // load fails.
            viewHolder.progressBar.setProgressDrawable(new SolidColorDrawable(this.backgroundColor));
            BackgroundHandler.getInstance().post(() -> {
                BitmapCache cache = ServiceLocator.from(item.getContext()).getSyncManager().getActiveSyncer().getMemoryCache();
                // A missing cache or cache entry leaves the placeholder in place.
                if (cache == null) return;
                BitmapHolder holder = cache.get(new SimpleCacheKey("media-item-", record.getId()));
                if (holder == null) return;
                Bitmap bitmap = holder.getBitmap();
                // The copy is taken before release so the drawable keeps its own pixels after the
                // cache entry is given back.
                Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                final ScaledBitmapDrawable drawable = new ScaledBitmapDrawable(copy, ScaledBitmapDrawable.ScaleMode.AspectFill);
                holder.release();
                MainThreadScheduler.getInstance().post(() -> {
                    // The holder may have been rebound to another record meanwhile; only a
                    // still-matching id gets the drawable.
                    if (viewHolder.lastBoundId == record.getId()) {
                        viewHolder.progressBar.setProgressDrawable(drawable);
                    }
                });
            });
        }
    }

    public final boolean canInteract() {
        // Rows accept drag and swipe, and show full opacity, only while the presenter is not
        // paused.
        return !presenter.isPaused();
    }

    @Override
    public ImageOrigin getLayoutManagerHint(RecentUploadRecord itemData) {
        return itemData.getUploadState().getImageSource();
    }

    public static float passThrough(float value) {
        return value;
    }

    public static class UploadQueueViewHolder {
        public SwipeView swipeView;
        public MediaItemView thumbnail;
        public TextView title;
        public ProgressBar progressBar;
        public TextView statusText;
        public View swipeOverlay;
        public View swipeIndicator;
        public DragTarget dragTarget;
        public DragHandle dragHandle;
        /**
         * Id of the record whose thumbnail load was last started for this row.
         */
        public long lastBoundId;
    }

    public class SwipeListener implements SwipeView.SwipeListener {

        public final UploadQueueViewHolder holder;
        /**
         * Captured when a swipe attaches, so the dialog opens for the record the swipe began on.
         */
        public RecentUploadRecord swipedItem;

        public SwipeListener(UploadQueueViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onAttached(SwipeView swipeView) {
            this.swipedItem = getData(swipeView);
            // The drag handle fades out over 150 ms while swiping and fades back in on detach.
            ObjectAnimator.ofFloat(this.holder.dragHandle, View.ALPHA, new float[]{0.0f})
                .setDuration(150L)
                .start();
            if (this.holder.swipeIndicator != null) {
                this.holder.swipeIndicator.setVisibility(View.VISIBLE);
            }
            if (this.holder.swipeOverlay != null) {
                this.holder.swipeOverlay.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onDetached(SwipeView swipeView) {
            ObjectAnimator.ofFloat(this.holder.dragHandle, View.ALPHA, new float[]{1.0f})
                .setDuration(150L)
                .start();
            if (this.holder.swipeIndicator != null) {
                this.holder.swipeIndicator.setVisibility(View.GONE);
            }
            if (this.holder.swipeOverlay != null) {
                this.holder.swipeOverlay.setVisibility(View.GONE);
            }
        }

        @Override
        public void onStateChanged(SwipeView swipeView, boolean toOpened, boolean view) {
            // The dialog opens only on a change to opened whose last flag is false, and only once
            // a record was captured.
            if (toOpened && !view && this.swipedItem != null) {
                UploadQueueAdapter.this.presenter.showItemDialog(this.swipedItem);
            }
        }

        @Override
        public void onPositionChanged(SwipeView swipeView, float position) {
            if (this.holder.swipeIndicator != null) {
                // The indicator is placed at width plus position, for example 400 + (-100) = 300.
                this.holder.swipeIndicator.setTranslationX(swipeView.getWidth() + position);
            }
            if (this.holder.swipeOverlay != null) {
                this.holder.swipeOverlay.setTranslationX(-position);
                // Overlay alpha is the swipe distance over swipeFadeDistance, capped at 1; at a 96
                // px fade distance, a position of -48 gives 0.5.
                this.holder.swipeOverlay.setAlpha(Math.min(1.0f, Math.abs(position) / ((float) UploadQueueAdapter.this.swipeFadeDistance)));
            }
        }
    }
}
