/*
 * Adapts RecyclerView's ItemAnimator callbacks (appearance, disappearance, persistence and change)
 * into four abstract run*Animation methods that subclasses implement, passing them the pre- and
 * post-layout positions. Subclasses call the dispatch*Starting and dispatch*Finished methods as
 * each animation begins and ends. Every Finished dispatch runs the matching on* hook and then
 * reports completion to RecyclerView, so each started animation needs its Finished dispatch. The
 * on* hooks are empty by default, for subclasses to override. The supportsChangeAnimations flag
 * decides whether an updated holder may be reused in place.
 */
package unnamed;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseItemAnimator extends RecyclerView.ItemAnimator
{
    /**
     * When true, canReuseUpdatedViewHolder returns true only for invalid holders, so a change gets
     * separate old and new holders for runChangeAnimation. Setting it false makes every updated
     * holder reusable.
     */
    public boolean supportsChangeAnimations = true;

    public final void dispatchAddStarting(RecyclerView.ViewHolder item)
    {
        // Each Finished dispatch also reports the item finished to RecyclerView. The
        // Starting variants only call the hook.
        this.onAddStarting(item);
    }

    public final void dispatchAddFinished(RecyclerView.ViewHolder item)
    {
        this.onAddFinished(item);
        this.dispatchAnimationFinished(item);
    }

    public final void dispatchChangeStarting(RecyclerView.ViewHolder item, boolean oldItem)
    {
        this.onChangeStarting(item, oldItem);
    }

    public final void dispatchChangeFinished(RecyclerView.ViewHolder item, boolean oldItem)
    {
        this.onChangeFinished(item, oldItem);
        this.dispatchAnimationFinished(item);
    }

    public final void dispatchRemoveStarting(RecyclerView.ViewHolder item)
    {
        this.onRemoveStarting(item);
    }

    public final void dispatchRemoveFinished(RecyclerView.ViewHolder item)
    {
        this.onRemoveFinished(item);
        this.dispatchAnimationFinished(item);
    }

    public final void dispatchMoveStarting(RecyclerView.ViewHolder item)
    {
        this.onMoveStarting(item);
    }

    public final void dispatchMoveFinished(RecyclerView.ViewHolder item)
    {
        this.onMoveFinished(item);
        this.dispatchAnimationFinished(item);
    }

    public void onAddStarting(RecyclerView.ViewHolder holder)
    {
    }

    public void onAddFinished(RecyclerView.ViewHolder holder)
    {
    }

    /**
     * Receives the oldItem flag that was passed to dispatchChangeStarting or
     * dispatchChangeFinished, unchanged.
     */
    public void onChangeStarting(RecyclerView.ViewHolder holder, boolean up)
    {
    }

    public void onChangeFinished(RecyclerView.ViewHolder holder, boolean up)
    {
    }

    public void onRemoveStarting(RecyclerView.ViewHolder holder)
    {
    }

    public void onRemoveFinished(RecyclerView.ViewHolder holder)
    {
    }

    public void onMoveStarting(RecyclerView.ViewHolder holder)
    {
    }

    public void onMoveFinished(RecyclerView.ViewHolder holder)
    {
    }

    /**
     * Each run method's boolean is returned straight from the animate* override. Under the
     * ItemAnimator contract, true asks RecyclerView to call runPendingAnimations later.
     */
    public abstract boolean runAddAnimation(RecyclerView.ViewHolder holder);

    public abstract boolean runMoveAnimation(RecyclerView.ViewHolder holder, int fromX, int fromY, int toX, int toY);

    public abstract boolean runChangeAnimation(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, int fromX, int fromY, int toX, int toY);

    public abstract boolean runRemoveAnimation(RecyclerView.ViewHolder holder);

    @Override
    public boolean animateAppearance(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo)
    {
        // A null preLayoutInfo or an unchanged position falls back to an add animation. A holder
        // that moved, for example from top 0 to top 120 at the same left, is animated as a move
        // from (left, 0) to (left, 120).
        return preLayoutInfo != null && (preLayoutInfo.left != postLayoutInfo.left || preLayoutInfo.top != postLayoutInfo.top)
                ? this.runMoveAnimation(viewHolder, preLayoutInfo.left, preLayoutInfo.top, postLayoutInfo.left, postLayoutInfo.top)
                : this.runAddAnimation(viewHolder);
    }

    @Override
    public boolean animateChange(RecyclerView.ViewHolder oldHolder, RecyclerView.ViewHolder newHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo)
    {
        int fromX = preLayoutInfo.left;
        int fromY = preLayoutInfo.top;
        int toX;
        int toY;
        // An ignored new holder keeps the pre-layout position as its target, so the change runs
        // with no translation.
        if (newHolder.shouldIgnore())
        {
            toX = preLayoutInfo.left;
            toY = preLayoutInfo.top;
        }
        else
        {
            toX = postLayoutInfo.left;
            toY = postLayoutInfo.top;
        }

        return this.runChangeAnimation(oldHolder, newHolder, fromX, fromY, toX, toY);
    }

    @Override
    public boolean animateDisappearance(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo)
    {
        int fromLeft = preLayoutInfo.left;
        int fromTop = preLayoutInfo.top;
        View view = viewHolder.itemView;
        // With no post-layout info, the view's current left and top are used as the destination.
        int toLeft = postLayoutInfo == null ? view.getLeft() : postLayoutInfo.left;
        int toTop = postLayoutInfo == null ? view.getTop() : postLayoutInfo.top;
        // Only a holder that is not removed and whose position changed is moved. A removed holder,
        // or an unmoved one, gets the remove animation.
        if (!viewHolder.isRemoved() && (fromLeft != toLeft || fromTop != toTop))
        {
            // The view is laid out at its destination first, so it already sits there when
            // runMoveAnimation receives the old coordinates as the start.
            view.layout(toLeft, toTop, toLeft + view.getWidth(), toTop + view.getHeight());
            return this.runMoveAnimation(viewHolder, fromLeft, fromTop, toLeft, toTop);
        }
        else
        {
            return this.runRemoveAnimation(viewHolder);
        }
    }

    @Override
    public boolean animatePersistence(RecyclerView.ViewHolder viewHolder, RecyclerView.ItemAnimator.ItemHolderInfo preLayoutInfo, RecyclerView.ItemAnimator.ItemHolderInfo postLayoutInfo)
    {
        int fromX = preLayoutInfo.left;
        int fromY = preLayoutInfo.top;
        // With no movement, the move is reported finished at once and false is returned, so no
        // pending animation is requested.
        if (fromX == postLayoutInfo.left && fromY == postLayoutInfo.top)
        {
            this.dispatchMoveFinished(viewHolder);
            return false;
        }
        else
        {
            return this.runMoveAnimation(viewHolder, fromX, fromY, postLayoutInfo.left, postLayoutInfo.top);
        }
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder)
    {
        return !this.supportsChangeAnimations || viewHolder.isInvalid();
    }
}
