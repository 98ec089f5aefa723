/*
 * Turns a time in milliseconds into a month label, adding the year only for months outside a
 * window around the current month computed once at construction. The window bounds and a reusable
 * work calendar are fields, so each formatMonthLabel call overwrites that same calendar.
 */
package unnamed;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import java.util.Calendar;
import java.util.Locale;

public class MonthLabelFormatter {

    /**
     * Indexed by Calendar.MONTH, which counts January as 0, so the order must stay January to
     * December.
     */
    public static final Text[] MONTH_LABELS = new Text[] {

            Text.ofResource(R.string.stack_label_months_january),
            Text.ofResource(R.string.stack_label_months_february),
            Text.ofResource(R.string.stack_label_months_march),
            Text.ofResource(R.string.stack_label_months_april),
            Text.ofResource(R.string.stack_label_months_may),
            Text.ofResource(R.string.stack_label_months_june),
            Text.ofResource(R.string.stack_label_months_july),
            Text.ofResource(R.string.stack_label_months_august),
            Text.ofResource(R.string.stack_label_months_september),
            Text.ofResource(R.string.stack_label_months_october),
            Text.ofResource(R.string.stack_label_months_november),
            Text.ofResource(R.string.stack_label_months_december),
    };

    public final Calendar workCalendar = Calendar.getInstance(Locale.ROOT);
    public final Calendar maxDate = Calendar.getInstance(Locale.ROOT);
    public final Calendar minDate = Calendar.getInstance(Locale.ROOT);

    public MonthLabelFormatter() {
        // the range runs from the first day of the month six months ago
        // to the first day of next month
        Calendar current = Calendar.getInstance(Locale.ROOT);
        int year = current.get(Calendar.YEAR);
        int month = current.get(Calendar.MONTH);
        // clear() drops the time fields so each bound falls at midnight on the first of a month;
        // add rolls across year ends, e.g. month 1 (February) minus six gives August of the
        // previous year.
        maxDate.clear();
        maxDate.set(year, month, 1);
        maxDate.add(Calendar.MONTH, 1);
        minDate.clear();
        minDate.set(year, month, 1);
        minDate.add(Calendar.MONTH, -6);
    }

    public Text formatMonthLabel(long value) {
        workCalendar.setTimeInMillis(value);
        return formatLabel(workCalendar);
    }

    public Text formatLabel(Calendar calendar) {
        Text month = MONTH_LABELS[calendar.get(Calendar.MONTH)];
        // A time exactly at maxDate is neither after nor before it, so it gets no year.
        boolean isPastYear = calendar.after(maxDate) || calendar.before(minDate);
        return isPastYear
                ? Text.ofResource(R.string.month_stack_label_with_year,
                month,
                calendar.get(Calendar.YEAR))
                : Text.ofResource(R.string.month_stack_label, month);
    }

}
