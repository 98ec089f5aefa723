/*
 * Binds item_more rows that show a formatted count and a title picked from the MoreItem type. One
 * click listener, made in the constructor, is attached to every row view in findHeader. When a row
 * is clicked, the listener looks up that row's MoreItem through getData and passes its type to the
 * MoreItemListener.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public class MoreItemBinder extends ListItemAdapter<MoreItemBinder.MoreItemHolder, MoreItem> {

    public final View.OnClickListener clickListener;

    public MoreItemBinder(MoreItemListener listener) {
        super(R.layout.item_more);

        // A single listener is shared by all rows; it finds the clicked item from the view each
        // time, so it keeps no per-row state.
        clickListener = createClickListener(listener);
    }

    @Override
    public void onBindItem(View view, MoreItemHolder holder, MoreItem item) {
        // The count is formatted into the media_picker_more_count string.
        holder.countView.setText(view.getResources().getString(
                R.string.media_picker_more_count, item.count));
        int titleRes;
        // Type 2 maps to the collections title and type 128 to the albums title; every other type
        // gets titleRes 0.
        switch (item.type) {
            case 2:
                titleRes = R.string.media_picker_more_collections;
                break;
            case 128:
                titleRes = R.string.media_picker_more_albums;
                break;
            default:
                titleRes = 0;
                break;
        }
        if (titleRes != 0) {
            holder.titleView.setText(titleRes);
        } else {
            // Setting an empty string instead of skipping the call ensures no earlier title stays
            // in a reused view.
            holder.titleView.setText("");
        }
    }

    @Override
    public MoreItemHolder findHeader(View view) {
        MoreItemHolder holder = new MoreItemHolder();
        holder.titleView = view.findViewById(R.id.source_name);
        holder.countView = view.findViewById(R.id.source_count);

        // The listener goes on the whole row view, not just on its text views.
        view.setOnClickListener(clickListener);

        return holder;
    }

    public final View.OnClickListener createClickListener(final MoreItemListener listener) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MoreItem item = getData(view);
                // A view with no bound item ignores the click, so the listener is never called
                // with a missing type.
                if (item != null) {
                    listener.onActionResult(item.type);
                }
            }
        };
    }

    public static class MoreItemHolder {
        public TextView titleView;
        public TextView countView;
    }
}
