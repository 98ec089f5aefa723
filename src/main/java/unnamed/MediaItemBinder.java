/*
 * Builds and binds media item cells for a timeline list. Every cell inflated by one binder shares
 * a single lazily built state object that carries the click handler and a fixed chain of
 * decorations. A click is forwarded to the owning fragment, which shows that item.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;

public final class MediaItemBinder extends ListItemAdapter<MediaItemView, TimelineEntry> {
    public final MediaPagerFragment controller;
    public SharedState.Builder actionsBuilder;

    public MediaItemBinder(MediaPagerFragment controller) {
        super(0);
        this.controller = controller;
    }

    @Override
    public void onItemDetached(View rootView, MediaItemView view, TimelineEntry item) {
        view.setMediaItemInfo(item.getItem());
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ListView listView) {
        Context context = listView.getContext();
        // Built once, on the first inflate, and reused by every later cell, so the decorations and
        // the click route are configured only here.
        if (actionsBuilder == null) {
            actionsBuilder = new SharedState.Builder(context);
            actionsBuilder.setOnClickListener(this::dispatchAction);
            actionsBuilder.setDecorations(new SharedState[]{
                    new PlaybackBehavior(actionsBuilder),
                    new ImageFitRenderer(actionsBuilder, true),
                    new BadgeOverlayDrawer(actionsBuilder),
                    new NoOpItemDecoration()
            });
        }

        MediaItemView view = new MediaItemView(context);
        view.setSharedState(actionsBuilder);
        view.setForeground(ContextColors.getDrawable(context, R.drawable.media_item_foreground));

        // Equal padding of 2dp on all four sides spaces neighbouring cells apart.
        int padding = Utilities.dpToPx(context, 2f);
        view.setPadding(padding, padding, padding, padding);

        return view;
    }

    private void dispatchAction(SharedState.ActionEvent action) {
        controller.showItem(action.item);
    }

    @Override
    public ImageOrigin getLayoutManagerHint(TimelineEntry item) {
        return item.getItem().getImageSource();
    }

    @Override
    public MediaItemView findHeader(View rootView) {
        return (MediaItemView) rootView;
    }
}
