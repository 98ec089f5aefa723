/*
 * Binds header rows of a photo grid from DayGroup items. Each row shows the year, a short month
 * name and a plural count of the group's items. In the TimelineFragment's selection mode, tapping
 * a header toggles its overlay and reports all of the group's items as selected or deselected in
 * one batch. Binding restores the overlay from callback.isSelected for the group's id.
 */
package unnamed;

import android.content.res.Resources;
import android.view.View;

import java.util.Calendar;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public class PhotoGridLabelAdapter extends ListItemAdapter<PhotoGridLabelAdapter.ViewHolder, DayGroup> {


    public final TimelineFragment callback;
    /**
     * Indexed by Calendar.MONTH, which is 0 for January, so the array needs twelve entries in
     * calendar order.
     */
    public final String[] monthNames;

    public PhotoGridLabelAdapter(TimelineFragment callback) {
        super(R.layout.photo_grid_label);
        this.callback = callback;

        Resources resources = callback.getResources();
        monthNames = resources.getStringArray(R.array.stack_label_months_short);
    }

    private void onLabelClicked(ViewHolder viewHolder, View view) {
        if (!callback.isSelectionMode()) {
            return;
        }

        // If the view has no DayGroup, the tap changes nothing.
        DayGroup day = getData(view);
        if (day == null) {
            return;
        }

        // The overlay's visibility is the selection state. If it is visible the tap hides it and
        // deselects; in any other state the tap shows it and selects.
        boolean select = viewHolder.overlayView.getVisibility() != View.VISIBLE;
        viewHolder.overlayView.setVisibility(select ? View.VISIBLE : View.GONE);

        callback.onSelectionBatchChanged(day.items, select);
    }

    @Override public void onBindItem(View view, ViewHolder viewHolder, DayGroup label) {

        viewHolder.yearView.setText(String.valueOf(label.calendar.get(Calendar.YEAR)));
        int month = label.calendar.get(Calendar.MONTH);
        viewHolder.monthView.setText(monthNames[month]);

        Resources resources = view.getResources();
        // The size is passed twice: once to choose the plural form and once as the number
        // formatted into it.
        String count = resources.getQuantityString(R.plurals.photos_count, label.items.size(), label.items.size());
        viewHolder.countView.setText(count);

        // Outside selection mode the overlay is always hidden.
        boolean isSelected = callback.isSelectionMode() && callback.isSelected(label.getId());
        viewHolder.overlayView.setVisibility(isSelected ? View.VISIBLE : View.GONE);
    }

    @Override public ViewHolder findHeader(View view) {
        ViewHolder viewHolder = new ViewHolder();
        viewHolder.yearView = (TextView) AppViewUtils.findChildView(view, R.id.year);
        viewHolder.monthView = (TextView) AppViewUtils.findChildView(view, R.id.month);
        viewHolder.countView = (TextView) AppViewUtils.findChildView(view, R.id.counter);
        viewHolder.overlayView = AppViewUtils.findChildView(view, R.id.photo_grid_label_overlay);

        View layout = AppViewUtils.findChildView(view, R.id.photo_grid_label_layout);
        // The listener captures the holder created here, so clicks act on the overlay of this
        // view's own holder.
        layout.setOnClickListener(clicked -> onLabelClicked(viewHolder, clicked));

        return viewHolder;
    }

    public static class ViewHolder {

        public TextView yearView;
        public TextView monthView;
        public TextView countView;
        public View overlayView;
    }
}
