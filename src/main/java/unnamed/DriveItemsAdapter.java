/*
 * Binds drive media items to MediaItemView cells for the drive grid and keeps the selection, focus
 * and per-cell alpha state that BaseDriveItemsFragment drives. findHeader builds a ViewHolder for
 * each new view. On first use it also builds one SharedState.Builder whose decorations and click
 * listeners every cell shares; clicks and long clicks go back to the controller. onItemDetached
 * does the per-item binding from controller flags and the selection held here, and refreshItem
 * re-runs it for the single standalone view from createItemView.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

import com.brirotix.R;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;

import java.util.HashSet;
import java.util.Set;

public final class DriveItemsAdapter extends ListItemAdapter<DriveItemsAdapter.ViewHolder, MediaItem5>
{
    /**
     * Binding reads every mode flag and count from this controller, and click events are forwarded
     * to it.
     */
    public final BaseDriveItemsFragment controller;

    public static class ViewHolder
    {
        /**
         * Long.MIN_VALUE means nothing is bound yet, so a first bind counts as a change of item
         * unless the id is itself Long.MIN_VALUE.
         */
        public long boundId = Long.MIN_VALUE;
        /**
         * The alpha the cell was last set or animated toward; it is compared with the wanted alpha
         * so an unchanged target does not restart the animator.
         */
        public float targetAlpha = 1.0F;
        /**
         * Created lazily on the first alpha change and then reused, being cancelled before each
         * retarget.
         */
        public ObjectAnimator alphaAnimator;
        public MediaItemView itemView;
    }

    /**
     * The one view that createItemView builds and returns on every call; refreshItem binds only
     * this view.
     */
    public View itemView;
    public ViewHolder holder;
    /**
     * Built by the first findHeader call and handed to every cell view after it.
     */
    public SharedState.Builder sharedState;
    public Set<Long> selectedIds = new HashSet<>();
    /**
     * Suppliers are read at bind time, so a new supplier takes effect on the next bind; the
     * defaults give 0.
     */
    public IntProvider columnWidthSupplier = () -> 0;
    public IntProvider gapSupplier = () -> 0;
    /**
     * The cell whose id equals this value is set not to draw; Long.MIN_VALUE stands for no focused
     * item.
     */
    public long focusedId = Long.MIN_VALUE;

    public DriveItemsAdapter(BaseDriveItemsFragment h)
    {
        super(0);
        controller = h;
    }

    /**
     * Wired as the shared click listener in findHeader and passes the clicked view and item to the
     * controller.
     */
    private void onSelectEvent(SharedState.ActionEvent event)
    {
        controller.onItemBound(event.view, event.item);
    }

    private void onDeselectEvent(SharedState.ActionEvent event)
    {
        controller.onItemUnbound(event.view, event.item);
    }

    @Override
    public ImageOrigin getLayoutManagerHint(MediaItem5 item)
    {
        return item.getImageSource();
    }

    @Override
    public long getItemId(MediaItem5 item)
    {
        return item.getId();
    }

    /**
     * The first call creates the view and its holder through findHeader, and later calls reuse it.
     * Size, pivot and every transform are reset each time, so translation, scale, rotation or
     * alpha from an earlier use does not carry over.
     */
    public View createItemView(ViewGroup group, int width, int height, float pivotX, float pivotY)
    {
        if (itemView == null)
        {
            holder = findHeader(itemView = new MediaItemView(group.getContext()));

            // Outline providers exist only from API 21, hence the version check here and before
            // setTranslationZ.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
            {
                itemView.setOutlineProvider(OutlineProviders.getOutlineProvider());
            }
        }

        itemView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        itemView.setPivotX(pivotX);
        itemView.setPivotY(pivotY);
        itemView.setTranslationX(0F);
        itemView.setTranslationY(0F);

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP)
        {
            itemView.setTranslationZ(0F);
        }

        itemView.setScaleX(1.0F);
        itemView.setScaleY(1.0F);
        itemView.setRotation(0F);
        itemView.setAlpha(1.0F);
        return itemView;
    }

    public boolean isNewItem(long remoteId)
    {
        return controller.isNewItem(remoteId);
    }

    public void setGapSupplier(IntProvider s)
    {
        gapSupplier = s;
    }

    public void setColumnWidthSupplier(IntProvider s)
    {
        columnWidthSupplier = s;
    }

    /**
     * Focus moves only if oldId is the current focus. For example, with focusedId 5,
     * updateFocusedId(5, 9) sets 9 and returns true, while updateFocusedId(3, 9) changes nothing
     * and returns false.
     */
    public boolean updateFocusedId(long oldId, long newId)
    {
        if (focusedId == oldId)
        {
            focusedId = newId;
            return true;
        }

        return false;
    }

    /**
     * Null clears the selection and a non-null id replaces it with just that id. Returns false
     * only when nothing changes: an already empty set is cleared, or the set already holds exactly
     * that id.
     */
    public boolean setSelectedId(Long value)
    {
        if (value == null)
        {
            if (selectedIds.size() != 0)
            {
                selectedIds.clear();
                return true;
            }

            return false;
        }

        if (selectedIds.size() == 1 && selectedIds.contains(value))
        {
            return false;
        }

        selectedIds.clear();
        selectedIds.add(value);
        return true;
    }

    /**
     * Copies the given ids into the adapter's own set rather than keeping the caller's set; equal
     * contents count as no change.
     */
    public boolean setSelectedIds(Set<Long> value)
    {
        if (!selectedIds.equals(value))
        {
            selectedIds.clear();
            selectedIds.addAll(value);
            return true;
        }

        return false;
    }

    /**
     * A hardware layer is used only while the animation runs and is dropped when it ends.
     */
    public final void animateScaleIn(View view)
    {
        view.setPivotX(0F);
        view.setPivotY(0F);
        view.animate().setDuration(350L).setInterpolator(new DecelerateInterpolator()).setListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                view.setLayerType(View.LAYER_TYPE_NONE, null);
            }

            @Override
            public void onAnimationStart(Animator animation)
            {
                view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            }
        });
    }

    @Override
    public void onItemDetached(View view, ViewHolder holder, MediaItem5 item)
    {
        // Comparing with the previously bound id makes a reused view showing another item count as
        // new.
        boolean isNewItem = holder.boundId != item.getId();
        holder.boundId = item.getId();
        boolean showResize = controller.isRootLevel() && !controller.isLoading();
        boolean isHeaderEnabled = controller.isHeaderEnabled();
        boolean isEmpty = controller.isEmptyState();
        boolean isModeSelection = controller.isSelectionMode();
        boolean showNewLabel = isNewItem(item.getId());
        boolean showCheck = isModeSelection && !isHeaderEnabled;
        int totalComments = controller.getCountForId(item.getMediaItemId());
        int newComments = controller.getIndexForId(item.getMediaItemId());
        int columnCount = controller.getViewModel().getColumnCount();
        // Resize handles need root level and not loading, plus either selection mode without the
        // header or text-card mode.
        showResize = showResize && (isModeSelection && !isHeaderEnabled || controller.isTextCardMode());
        view.setWillNotDraw(item.getId() == focusedId);
        view.setEnabled(!controller.isSectionMode());

        // The standalone view from createItemView skips the alpha logic and keeps the alpha that
        // createItemView gave it.
        if (view != itemView)
        {
            // Cells dim to 0.4 while the header is enabled and the list is not empty.
            float alpha = isHeaderEnabled && !isEmpty ? 0.4F : 1F;

            // Retargets when the wanted alpha differs, or when a different item lands in a view
            // that already has an animator. For example, a target going from 1 to 0.4 fades over
            // 200 ms on the same item, but jumps straight to 0.4 on a new item.
            if ((isNewItem && holder.alphaAnimator != null) || holder.targetAlpha != alpha)
            {
                if (holder.alphaAnimator == null)
                {
                    holder.alphaAnimator = ObjectAnimator.ofFloat(view, View.ALPHA, 1F);
                    holder.alphaAnimator.setDuration(200L);
                    holder.alphaAnimator.setInterpolator(new DecelerateInterpolator());
                }

                holder.targetAlpha = alpha;
                holder.alphaAnimator.cancel();

                if (isNewItem)
                {
                    view.setAlpha(alpha);
                }
                else
                {
                    holder.alphaAnimator.setFloatValues(view.getAlpha(), alpha);
                    holder.alphaAnimator.start();
                }
            }
        }

        holder.itemView.setMediaItemInfo(item);
        holder.itemView.setCheckable(showCheck);
        holder.itemView.setChecked(controller.canSelectId(item.getId()));
        holder.itemView.setColumnWidth(columnWidthSupplier.get());
        holder.itemView.setTotalComments(totalComments);
        holder.itemView.setNewComments(newComments);
        // The left handle is hidden only for a one-column-wide item in column 0, and the right
        // handle only for one in the last column (columnCount - 1). For example, width 2 at column
        // 0 shows both handles.
        holder.itemView.setShowLeftResizeHandle(showResize && (item.getDriveWidth() != 1 || item.getDriveColumn() != 0));
        holder.itemView.setShowRightResizeHandle(showResize && (item.getDriveWidth() != 1 || item.getDriveColumn() != columnCount - 1));
        holder.itemView.setShowNewLabel(showNewLabel);
        holder.itemView.setHighlighted(selectedIds.contains(item.getId()));
    }

    /**
     * Rebinds only the createItemView view; list cells are not touched here.
     */
    public void refreshItem(MediaItem5 item)
    {
        View itemView = this.itemView;

        if (itemView != null)
        {
            onItemDetached(itemView, holder, item);
        }
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ListView parent)
    {
        return new MediaItemView(parent.getContext());
    }

    /**
     * Runs for each new cell view, but only the first call builds the shared decorations and click
     * listeners.
     */
    @Override
    public ViewHolder findHeader(View view)
    {
        ViewHolder holder = new ViewHolder();
        holder.itemView = (MediaItemView)view;

        if (sharedState == null)
        {
            sharedState = new SharedState.Builder(view.getContext());
            sharedState.setDecorations(new SharedState[] {
                    new PlaybackBehavior(sharedState),
                    new ImageFitRenderer(sharedState, true),
                    new BadgeOverlayDrawer(sharedState),
                    new ColorBadgeDrawer(),
                    new FavoriteCheckDecorator(sharedState),
                    new DurationLabelDecorator(sharedState),
                    new NoOpItemDecoration(),
                    new CornerIconsOverlay(sharedState, controller::onItemPressed),
                    new CommentCountBadge(sharedState, controller::onItemSelected),
                    new NewItemBadge(sharedState),
                    new ColorOverlay(sharedState)
            });
            // A click goes through onSelectEvent to controller.onItemBound, and a long click
            // through onDeselectEvent to controller.onItemUnbound.
            sharedState.setOnClickListener(this::onSelectEvent);
            sharedState.setOnLongClickListener(this::onDeselectEvent);
        }

        holder.itemView.setSharedState(sharedState);
        holder.itemView.setForeground(ContextColors.getDrawable(view.getContext(), R.drawable.media_item_foreground));

        // Set the pivot point for SCALE_X and SCALE_Y transformations to the top-left corner of
        // the item so scaling expands toward the bottom and right edges.
        view.setPivotX(0F);
        view.setPivotY(0F);
        animateScaleIn(holder.itemView);
        return holder;
    }

    /**
     * Returns null unless exactly one id is selected, whether none or several are.
     */
    public Long getSingleSelectedId()
    {
        if (selectedIds.size() == 1)
        {
            return selectedIds.iterator().next();
        }

        return null;
    }
}
