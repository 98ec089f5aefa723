package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.brirotix.ui.components.TextView;
import com.brirotix.ui.listview.ListView;
import com.brirotix.ui.mediaitem.MediaItemView;

import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Shows one month section of TimelineLayout: an OrderedChildLayout whose first child is the
 * month caption and whose next children are the section's cells, placed where the row's bounds
 * say.
 */
public class SectionDecorator extends ListItemAdapter<OrderedChildLayout, TimelineLayout.SectionRow> {

    /**
     * The most cells a section shows, one cell view each.
     */
    public final int maxCells;

    public SharedState.Builder sharedState;

    public SectionDecorator(int maxCells) {
        super(0);
        this.maxCells = maxCells;
    }

    @Override
    public View inflateItem(LayoutInflater inflater, ListView listView) {
        Context context = listView.getContext();
        // One builder for the cells of every section.
        if (sharedState == null) {
            sharedState = new SharedState.Builder(context);
            sharedState.setDecorations(new SharedState[]{new ImageFitRenderer(sharedState, false)});
        }
        OrderedChildLayout layout = new OrderedChildLayout(context);
        layout.addView(new TextView(context));
        for (int i = 0; i < maxCells; i++) {
            MediaItemView cell = new MediaItemView(context);
            cell.setSharedState(sharedState);
            layout.addView(cell);
        }
        return layout;
    }

    @Override
    public OrderedChildLayout findHeader(View rootView) {
        return (OrderedChildLayout) rootView;
    }

    @Override
    public void onBindItem(View rootView, OrderedChildLayout layout, TimelineLayout.SectionRow row) {
        layout.setLayoutState(row);
        ((TextView) layout.getChildAt(0)).setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault())
                .format(row.dayGroup.calendar.getTime()));
        for (int i = 0; i < row.capacity; i++) {
            ((MediaItemView) layout.getChildAt(i + 1)).setMediaItemInfo(row.cells[i]);
        }
    }
}
