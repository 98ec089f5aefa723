package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;

/**
 * Presents the media items of a grid screen (timeline, tag, collection and stacks) as
 * MediaItemView cells. The cells share one SharedState.Builder: a tap goes to the host's
 * onItemClick, a long press to onItemLongPress at the touch point, and the check box follows the
 * host's selection.
 */
public class CellRenderer extends ListItemAdapter<MediaItemView, MediaItem5> {

    /**
     * The grid's host: its selection and what a tap or a long press on a cell does.
     */
    public interface SelectionListener {
        boolean isSelectable(MediaItem5 item);

        boolean isSelectionMode();

        boolean canSelectId(long id);

        void onItemClick(MediaItem5 item);

        void onItemLongPress(MediaItem5 item, float x, float y);
    }

    /**
     * A host that groups items in stacks: the stack state kept for an item, and opening or closing
     * a stack.
     */
    public interface ScrollListener {
        UploadBatch getItemState(long itemId);

        void toggleItemSelection(long itemId);
    }

    /**
     * A host that shows items by day group.
     */
    public interface Callback {
        DayGroup findGroup(long id);

        void onScrollIdle();

        void onGroupSelectionChanged(DayGroup dayGroup, boolean selected);

        void openGroup(DayGroup dayGroup);
    }

    public final SelectionListener listener;
    public Callback callback;
    public SharedState.Builder sharedState;
    public SharedState.Selection selection = UserState.getInstance().getState().getValue();
    public boolean selectable = true;
    public boolean active = true;

    public CellRenderer(SelectionListener listener) {
        super(0);
        this.listener = listener;
    }

    /**
     * The selection state the cells show, taken from the account's shared state.
     */
    public void applyState(SharedState.Selection selection) {
        this.selection = selection;
        if (sharedState != null) {
            sharedState.selection = selection;
        }
    }

    /**
     * Cells load their pictures only while active; stopping drops them, starting loads them again.
     */
    public void setActive(boolean active, ListView listView) {
        this.active = active;
        if (listView == null) {
            return;
        }
        for (int i = 0; i < listView.getChildCount(); i++) {
            View child = listView.getChildAt(i);
            if (child instanceof MediaItemView && ((ListItemRecord) child.getLayoutParams()).adapter == this) {
                ((MediaItemView) child).setActivityStarted(active);
            }
        }
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ListView listView) {
        Context context = listView.getContext();
        // Built once, on the first inflate, and shared by every cell of this grid.
        if (sharedState == null) {
            sharedState = new SharedState.Builder(context);
            sharedState.selection = selection;
            if (listener instanceof ScrollListener) {
                ScrollListener stacks = (ScrollListener) listener;
                sharedState.cacheFunction = stacks::getItemState;
            }
            sharedState.setOnClickListener(event -> listener.onItemClick(event.item));
            sharedState.setOnLongClickListener(event -> listener.onItemLongPress(event.item, event.view.getTouchX(), event.view.getTouchY()));
            sharedState.setDecorations(new SharedState[]{
                    new PlaybackBehavior(sharedState),
                    new ImageFitRenderer(sharedState, false),
                    new DurationLabelDecorator(sharedState),
                    new FavoriteCheckDecorator(sharedState),
                    new NoOpItemDecoration()
            });
        }

        MediaItemView view = new MediaItemView(context);
        view.setSharedState(sharedState);
        view.setForeground(ContextColors.getDrawable(context, R.drawable.media_item_foreground));
        view.setActivityStarted(active);
        return view;
    }

    @Override
    public MediaItemView findHeader(View rootView) {
        // inflateItem returns the MediaItemView as the root.
        return (MediaItemView) rootView;
    }

    @Override
    public void onItemDetached(View rootView, MediaItemView view, MediaItem5 item) {
        view.setMediaItemInfo(item);
        view.setCheckable(selectable && listener.isSelectionMode() && listener.isSelectable(item));
        view.setChecked(listener.canSelectId(item.getId()));
    }

    @Override
    public ImageOrigin getLayoutManagerHint(MediaItem5 item) {
        return item.getImageSource();
    }
}
