/*
 * Turns a timeline bucket into a header row. The row is a plain TextView showing the bucket's date
 * as the full month name and year in the default locale. inflateItem builds the view and wires its
 * click to onHeaderClick, and onBindItem sets the text. onHeaderClick reads the bound bucket back
 * from the view and asks the listener about each item. It then selects or clears the whole month
 * in one onSelectionBatchChanged call.
 */
package unnamed;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brirotix.ui.listview.ListView;

import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Locale;

/**
 * The header above each month of a timeline: the month and year of its bucket. A tap selects all
 * of the month's items, or clears them when all are selected already.
 */
public class HeaderView extends ListItemAdapter<Object, DateBucket> {

    public interface ItemClickListener {
        boolean isSelected(long itemId);

        void onSelectionBatchChanged(Collection<MediaItem5> values, boolean selected);
    }

    public final ItemClickListener listener;
    public final int padding;
    public final SimpleDateFormat monthFormat;

    public HeaderView(Context context, ItemClickListener listener, int padding) {
        super(0);
        this.listener = listener;
        this.padding = padding;
        // LLLL is the standalone month name, so languages that inflect month names get the
        // nominative form before the four-digit year.
        this.monthFormat = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
    }

    @Override
    public boolean isSelectable(DateBucket data) {
        return false;
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ListView listView) {
        TextView view = new TextView(inflater.getContext());
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, 0, padding, 0);
        view.setOnClickListener(this::onHeaderClick);
        return view;
    }

    @Override
    public void onBindItem(View item, Object header, DateBucket data) {
        ((TextView) item).setText(monthFormat.format(data.date));
    }

    public final void onHeaderClick(View view) {
        DateBucket bucket = getData(view);
        // getData gives null when no bucket is bound to the tapped view, and the tap is then
        // ignored.
        if (bucket == null) {
            return;
        }
        // The scan stops at the first unselected item. An empty bucket keeps allSelected true, so
        // the listener gets an empty collection with selected false.
        boolean allSelected = true;
        for (MediaItem5 item : bucket.items) {
            if (!listener.isSelected(item.getId())) {
                allSelected = false;
                break;
            }
        }
        listener.onSelectionBatchChanged(bucket.items, !allSelected);
    }
}
