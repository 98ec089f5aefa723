/*
 * Lays out a section of comment items one under another on a canvas. A single inflated item view
 * and holder are reused only to measure each item's height, and each item is placed at full width.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;

import com.brirotix.ui.listview.ListView;

public class MediaSectionBinder extends ScrollPositionHelper<CommentsData> {

    public final CommentAdapter delegate;
    public final View itemView;
    public final CommentAdapter.ViewHolder holder;

    public MediaSectionBinder(CommentAdapter delegate, ListView listView) {
        this.delegate = delegate;
        itemView = delegate.inflateItem(LayoutInflater.from(listView.getContext()), listView);
        holder = delegate.findHeader(itemView);
    }

    @Override
    public void onBind(LayoutCanvas canvas, CommentsData section) {
        int itemTop = 0;
        int measuredWidth = canvas.bounds.width;
        int itemBottom;

        // Stack the items vertically, each measured at the full width
        for (NotificationItem item : section.items) {
            // Binds the shared view to this item so the measurement below reflects its content.
            delegate.onItemAttached(itemView, holder, item);
            delegate.onItemDetached(itemView, holder, item);

            int widthSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.EXACTLY);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            itemView.measure(widthSpec, heightSpec);

            // Each item starts where the previous one ended; for example, heights 40 and 60 place
            // the items at 0–40 and 40–100. An empty section places nothing.
            itemBottom = itemTop + itemView.getMeasuredHeight();
            canvas.place(delegate, item, 0, itemTop, measuredWidth, itemBottom, 0);
            itemTop = itemBottom;
        }
    }
}
