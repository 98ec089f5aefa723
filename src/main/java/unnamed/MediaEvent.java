/*
 * onCreate settles the picked day and the shown month from the saved state or the arguments.
 * onCreateDialog then inflates the view and wires the calendar, the arrows, the title and the year
 * list, and OK and Cancel both end in deliver. selectedDate and shownMonth are the shared state:
 * day taps write the first, while arrows and year picks move the second. onSaveInstanceState
 * stores both, so a recreated dialog comes back as it was left.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.LongSparseArray;
import android.view.LayoutInflater;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.thisday.calendar.CalendarLayout;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.listview.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Date picker dialog: a month of days to tap, arrows to step through the months, and the list of
 * years that a tap on the month title opens. OK reports the picked day and Cancel reports a
 * negative event, both to the first MediaEventListener among the parent fragment, the fragments
 * beside the dialog and the activity. Days outside the arguments' bounds can't be picked.
 */
public class MediaEvent extends DialogFragment {

    /**
     * The argument keys hold epoch milliseconds; the STATE_ keys are written and read only in the
     * saved instance state.
     */
    private static final String ARG_SELECTED = "selectedDate";
    private static final String ARG_MIN = "minDate";
    private static final String ARG_MAX = "maxDate";
    private static final String STATE_SELECTED = "stateSelected";
    private static final String STATE_MONTH = "stateMonth";

    /**
     * Told of the date the user picked, or, with negative set, that the dialog was cancelled.
     */
    public interface MediaEventListener {
        /**
         * On Cancel, timestamp is still selectedDate's millis, so listeners must check negative
         * before using it.
         */
        void onMediaEvent(MediaEvent event, long timestamp, boolean negative);
    }

    /**
     * Both calendars are UTC so their fields agree with the UTC-midnight days; onCreate pins
     * shownMonth to day 1, and later changes only move its month or year.
     */
    public final Calendar selectedDate = Utilities.getUtcCalendar();
    public final Calendar shownMonth = Utilities.getUtcCalendar();
    public Calendar minDate;
    public Calendar maxDate;

    public CalendarLayout calendar;
    public ListView yearList;
    public TextView monthTitle;
    /**
     * bindYearList replaces this with the controller attached to yearList, so showYears must not
     * run before it.
     */
    public ListViewHandle<List<Integer>> years = ListViewHandle.emptyController();

    /**
     * The day shown as picked, and the bounds of the days that can be picked; each may be null.
     */
    public static Bundle createArgs(Date selected, Date min, Date max) {
        // A null date leaves its key out, which readDay later turns back into null.
        Bundle args = new Bundle();
        if (selected != null) args.putLong(ARG_SELECTED, selected.getTime());
        if (min != null) args.putLong(ARG_MIN, min.getTime());
        if (max != null) args.putLong(ARG_MAX, max.getTime());
        return args;
    }

    public int getSelectedYear() {
        return shownMonth.get(Calendar.YEAR);
    }

    /**
     * Shows the month of the given year and closes the year list.
     */
    public void selectYear(int year) {
        // Only the year changes, so the month is kept: March shown and 2019 picked gives March
        // 2019.
        shownMonth.set(Calendar.YEAR, year);
        yearList.setVisibility(View.GONE);
        calendar.setVisibility(View.VISIBLE);
        showMonth();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing arguments act as an empty bundle, leaving the bounds and the picked day null.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        minDate = readDay(args, ARG_MIN);
        maxDate = readDay(args, ARG_MAX);
        Calendar selected = readDay(args, ARG_SELECTED);
        // Saved state overrides the arguments, so a recreated dialog keeps the last tapped day
        // rather than the initial one.
        if (savedInstanceState != null) {
            selected = readDay(savedInstanceState, STATE_SELECTED);
        }
        if (selected == null) {
            selected = startOfDay(System.currentTimeMillis());
        }
        selectedDate.setTimeInMillis(selected.getTimeInMillis());
        // With saved state the stored month is restored as is; otherwise the picked day's month is
        // shown.
        shownMonth.setTimeInMillis(savedInstanceState != null
                ? savedInstanceState.getLong(STATE_MONTH) : selected.getTimeInMillis());
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The inflated view has no parent, because the AlertDialog below hosts it.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.this_day_date_picker, null);
        calendar = AppViewUtils.findChildView(view, R.id.this_day_date_picker_calendar);
        yearList = AppViewUtils.findChildView(view, R.id.this_day_date_picker_year_list);
        monthTitle = AppViewUtils.findChildView(view, R.id.this_day_date_picker_month);

        calendar.setSimpleCalendar(true);
        // An empty index, so no day is marked as having content.
        calendar.setDatesWithContent(new DayDataIndex<>(new LongSparseArray<>()));
        // These bounds come from onCreate, which DialogFragment runs before onCreateDialog.
        calendar.setEnabledFrom(minDate);
        calendar.setEnabledTo(maxDate);
        calendar.setSelectedDate(selectedDate);
        // A tap changes selectedDate in place and redraws the cells; the shown month stays where
        // it is.
        calendar.setOnDateClickListener(time -> {
            selectedDate.setTimeInMillis(time);
            calendar.refreshCells();
        });
        AppViewUtils.findChildView(view, R.id.this_day_date_picker_left_arrow).setOnClickListener(v -> stepMonth(-1));
        AppViewUtils.findChildView(view, R.id.this_day_date_picker_right_arrow).setOnClickListener(v -> stepMonth(1));
        monthTitle.setOnClickListener(v -> showYears());
        bindYearList();
        showMonth();

        return new AlertDialog.Builder(getContext())
                .setView(view)
                .setPositiveButton(R.string.dialog_okay, (dialog, which) -> deliver(false))
                .setNegativeButton(R.string.dialog_cancel, (dialog, which) -> deliver(true))
                .create();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putLong(STATE_SELECTED, selectedDate.getTimeInMillis());
        outState.putLong(STATE_MONTH, shownMonth.getTimeInMillis());
    }

    public final void stepMonth(int months) {
        // Calendar.add carries into the year: stepping -1 from January shows December of the year
        // before.
        shownMonth.add(Calendar.MONTH, months);
        showMonth();
    }

    public final void showMonth() {
        // LLLL gives the standalone month name. The UTC zone keeps the title on the calendar's
        // month, since in a zone west of UTC the first's midnight would format as the previous
        // month.
        SimpleDateFormat format = new SimpleDateFormat("LLLL yyyy", Locale.getDefault());
        format.setTimeZone(shownMonth.getTimeZone());
        monthTitle.setText(format.format(shownMonth.getTime()));
        calendar.setCurrentDate(shownMonth);
        calendar.refreshCells();
    }

    /**
     * The years run from the lower bound, or a hundred years back, to the upper bound, or ten
     * years ahead.
     */
    public final void showYears() {
        // The current year comes from the device's default calendar, not UTC. With no bounds the
        // list runs from the current year minus 100 to the current year plus 10, which is 111
        // rows; if the lower bound's year is after the upper bound's, the list is empty.
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        int from = minDate != null ? minDate.get(Calendar.YEAR) : thisYear - 100;
        int to = maxDate != null ? maxDate.get(Calendar.YEAR) : thisYear + 10;
        List<Integer> range = new ArrayList<>();
        for (int year = from; year <= to; year++) {
            range.add(year);
        }
        // INVISIBLE, unlike GONE, keeps the calendar's space in the layout while the year list
        // shows.
        calendar.setVisibility(View.INVISIBLE);
        yearList.setVisibility(View.VISIBLE);
        years.addItem(range);
    }

    public final void bindYearList() {
        final YearPickerItem item = new YearPickerItem(this);
        // The 48dp row height is converted to pixels once and reused for every row.
        final int rowHeight = Utilities.dpToPx(getResources(), 48f);
        years = yearList.attachLayoutBuilder(new ScrollPositionHelper<List<Integer>>() {
            @Override
            public void onBind(LayoutCanvas canvas, List<Integer> data) {
                // Rows are stacked from the top, each as wide as the canvas. The content height is
                // rows times rowHeight, so 111 rows of 144px give 15984, and null data gives 0.
                int y = 0;
                if (data != null) {
                    for (Integer year : data) {
                        canvas.place(item, year, 0, y, canvas.bounds.width, y + rowHeight, 0);
                        y += rowHeight;
                    }
                }
                canvas.setContentSize(y);
            }
        });
    }

    public final void deliver(boolean negative) {
        // With no listener found, the pick or the cancel is dropped without notice.
        MediaEventListener listener = findListener();
        if (listener != null) {
            listener.onMediaEvent(this, selectedDate.getTimeInMillis(), negative);
        }
    }

    public final MediaEventListener findListener() {
        // The search order is parent fragment, then sibling fragments other than this one, then
        // the activity; the first match wins.
        if (getParentFragment() instanceof MediaEventListener) {
            return (MediaEventListener) getParentFragment();
        }
        for (Fragment fragment : getParentFragmentManager().getFragments()) {
            if (fragment != this && fragment instanceof MediaEventListener) {
                return (MediaEventListener) fragment;
            }
        }
        Context activity = getActivity();
        return activity instanceof MediaEventListener ? (MediaEventListener) activity : null;
    }

    private static Calendar readDay(Bundle bundle, String key) {
        // A missing key gives null rather than epoch zero.
        return bundle.containsKey(key) ? startOfDay(bundle.getLong(key)) : null;
    }

    /**
     * The UTC midnight of the day, as CalendarLayout tags its day cells.
     */
    private static Calendar startOfDay(long time) {
        Calendar day = Utilities.getUtcCalendar();
        day.setTimeInMillis(time);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }
}
