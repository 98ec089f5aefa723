package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.TextView;

import com.brirotix.R;
import com.brirotix.ui.mediaitem.MediaItemView;

/**
 * The head of each page in a drive's grid: its title, or its cover (the cropped photo under the
 * title) once it has one; a touch on it opens the page's menu at it.
 */
public final class DrivePageHeadAdapter extends ListItemAdapter<View, CollapsibleItemGroup> {

    public final BaseDriveItemsFragment host;
    public SharedState.Builder sharedState;
    public SharedState.Builder uncropped;

    public DrivePageHeadAdapter(BaseDriveItemsFragment host) {
        super(R.layout.mi_drive_page_head);
        this.host = host;
    }

    @Override
    public View findHeader(View view) {
        view.setOnClickListener(head -> {
            Rect itemRect = new Rect();
            head.getGlobalVisibleRect(itemRect);
            host.scheduleShowMenuDialog(itemRect, getData(head));
        });
        if (sharedState == null) {
            sharedState = new SharedState.Builder(view.getContext());
            sharedState.setDecorations(new SharedState[]{new PlaybackBehavior(sharedState),
                    new CropBitmapRenderer(sharedState, true), new TextOverlayRenderer(view.getContext())});
            // A cover chosen before its photo was drawn has no crop: its photo fills the band.
            uncropped = new SharedState.Builder(view.getContext());
            uncropped.setDecorations(new SharedState[]{new PlaybackBehavior(uncropped),
                    new ImageFitRenderer(uncropped, true), new TextOverlayRenderer(view.getContext())});
        }
        ((MediaItemView) view.findViewById(R.id.media_item_view)).setScaleToViewSize(false);
        return view;
    }

    @Override
    public void onItemDetached(View view, View head, CollapsibleItemGroup page) {
        TextView title = view.findViewById(R.id.mi_drive_page_header_text);
        title.setText(page.title);
        title.setVisibility(page.header == null ? View.VISIBLE : View.GONE);
        MediaItemView cover = view.findViewById(R.id.media_item_view);
        cover.setVisibility(page.header != null ? View.VISIBLE : View.GONE);
        cover.setSharedState(page.header != null && page.header.getBounds() == null ? uncropped : sharedState);
        cover.setMediaItemInfo(page.header);
    }
}
