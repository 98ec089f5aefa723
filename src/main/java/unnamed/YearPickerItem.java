/*
 * Binds one row of a year picker. Each year is shown as text whose opacity depends on how far it
 * is from the picker's selected year. Clicking a row passes that row's year to selectYear.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;

public class YearPickerItem extends ListItemAdapter<TextView, Integer> {
    public final View.OnClickListener clickListener;
    public final MediaEvent picker;

    public YearPickerItem(MediaEvent picker) {
        super(R.layout.this_day_date_picker_year_item);
        clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                YearPickerItem.this.picker.selectYear(getData(v));
            }
        };

        this.picker = picker;
    }

    // The selected year is most visible, its direct neighbours less, all others faint
    @Override
    public void onBindItem(View container, TextView text, Integer year) {
        text.setText(String.valueOf(year));
        int currentYear = picker.getSelectedYear();
        // Example: with 2020 selected, 2020 gets 0.8, 2019 and 2021 get 0.3, and 2018 gets 0.1.
        if (currentYear == year) {
            container.setAlpha(0.8F);
        } else if (year == currentYear + 1 || year == currentYear - 1) {
            container.setAlpha(0.3F);
        } else {
            container.setAlpha(0.1F);
        }

    }

    @Override
    public TextView findHeader(View container) {
        // All rows share one listener, and the layout's root view must be a TextView for this cast
        // to succeed.
        container.setOnClickListener(clickListener);
        return (TextView) container;
    }
}
