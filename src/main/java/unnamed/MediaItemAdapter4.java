/*
 * Row adapter whose view holders wrap a fixed-width MediaItemView that shares the adapter's state,
 * is padded and hardware-layered, and is told its column width after each layout.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.R;
import com.brirotix.ui.mediaitem.MediaItemView;

public final class MediaItemAdapter4 extends MediaItemRowAdapter {
    public MediaItemAdapter4(Context context, ResultCallback<Long> callback) {
        super(context, callback);
    }

    @Override
    public MediaItemRowAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        Context context = viewGroup.getContext();
        MediaItemView mediaItemView = new MediaItemView(context);
        mediaItemView.setSharedState(sharedState);
        mediaItemView.setForeground(ContextColors.getDrawable(context, R.drawable.media_item_foreground));
        // Item width and padding in pixels
        int cellWidth = Utilities.dpToPx(context, 93.0F);
        int cellPadding = Utilities.dpToPx(context, 4.0F);
        int cellVerticalPadding = Utilities.dpToPx(context, 12.0F);
        // Height -1 equals LayoutParams.MATCH_PARENT, so the cell fills the row's height while its
        // width stays fixed.
        RecyclerView.LayoutParams itemLayoutParams = new RecyclerView.LayoutParams(cellWidth,
                -1);
        mediaItemView.setLayoutParams(itemLayoutParams);
        mediaItemView.setPadding(cellPadding, cellVerticalPadding, cellPadding,
                cellVerticalPadding);
        mediaItemView.setIgnoreClipBounds(true);
        mediaItemView.addOnLayoutChangeListener(
                (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
                    // Uses the laid-out width, padding included, so the view learns its actual
                    // column width even if layout changes it from the 93dp request.
                    int width = right - left;
                    mediaItemView.setColumnWidth(width);
                });
        // A hardware layer caches the view's rendering off-screen.
        mediaItemView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        return new MediaItemRowAdapter.ViewHolder(mediaItemView);
    }
}
