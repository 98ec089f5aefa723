package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.brirotix.R;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The "this day" screen: it loads the day to show with ThisDayLoader, shows it in a
 * ThisDayFragment, and tells its listeners whenever another day arrives. Seeking to a date or
 * asking for a surprise loads that day instead, as does a day picked in the calendar.
 */
public class DayHostFragment extends BaseRouteFragment implements DayHost, LoaderManager.LoaderCallbacks<DayData>, MediaEvent.MediaEventListener {
    private static final String ARG_TARGET_DATE = "targetDate";
    private static final String ARG_FORCE_REFRESH = "forceRefresh";
    private static final String TAG_DAY = "TAG_THIS_DAY_FRAGMENT";
    private static final String TAG_CALENDAR = "TAG_CALENDAR";

    public final ArrayList<DayChangeListener> listeners = new ArrayList<>();
    public DayData day;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.empty_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (getChildFragmentManager().findFragmentByTag(TAG_DAY) == null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.child_route, new ThisDayFragment(), TAG_DAY)
                    .commit();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The day the screen was opened for; by default -1, which lets the loader pick a day with
        // content.
        LoaderManager.getInstance(this).initLoader(R.id.loader_this_day,
                loaderArgs(getLongArgument(ARG_TARGET_DATE, -1L), getBooleanArgument(ARG_FORCE_REFRESH, false)), this);
    }

    public static Bundle loaderArgs(long targetDate, boolean forceRefresh) {
        Bundle args = new Bundle();
        args.putLong(ARG_TARGET_DATE, targetDate);
        args.putBoolean(ARG_FORCE_REFRESH, forceRefresh);
        return args;
    }

    @Override
    public Loader<DayData> onCreateLoader(int id, Bundle args) {
        return new ThisDayLoader(getContext(), args.getLong(ARG_TARGET_DATE, -1L), args.getBoolean(ARG_FORCE_REFRESH, false));
    }

    @Override
    public void onLoadFinished(Loader<DayData> loader, DayData data) {
        day = data;
        for (DayChangeListener listener : new ArrayList<>(listeners)) {
            listener.onDayChanged(data);
        }
        // The page shows the new day, or its empty state when it has nothing.
        ThisDayFragment page = (ThisDayFragment) getChildFragmentManager().findFragmentByTag(TAG_DAY);
        if (page != null) {
            page.invalidateViews();
        }
    }

    @Override
    public void onLoaderReset(Loader<DayData> loader) {
    }

    @Override
    public DayData getDay() {
        return day;
    }

    /**
     * A listener added while a day is loaded hears of it at once.
     */
    @Override
    public void addListener(DayChangeListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
            if (day != null) {
                listener.onDayChanged(day);
            }
        }
    }

    @Override
    public void removeListener(DayChangeListener listener) {
        listeners.remove(listener);
    }

    /**
     * Loads the day at this date (UTC midnight, in milliseconds).
     */
    @Override
    public void seekTo(long date) {
        // Forced, or the loader gives back the day it has cached.
        LoaderManager.getInstance(this).restartLoader(R.id.loader_this_day, loaderArgs(date, true), this);
    }

    @Override
    public void surpriseMe() {
        // -2 asks the loader for a surprise day from the library's history.
        LoaderManager.getInstance(this).restartLoader(R.id.loader_this_day, loaderArgs(-2L, true), this);
    }

    /**
     * Opens the date picker on the day shown; the day picked there is loaded.
     */
    @Override
    public void openCalendar() {
        MediaEvent dialog = new MediaEvent();
        dialog.setArguments(MediaEvent.createArgs(day != null ? new Date(day.date) : null, null, null));
        dialog.show(getChildFragmentManager(), TAG_CALENDAR);
    }

    @Override
    public void onMediaEvent(MediaEvent event, long timestamp, boolean negative) {
        if (!negative) {
            seekTo(timestamp);
        }
    }

    /**
     * Shares the day's photos and videos that are in the cloud.
     */
    @Override
    public void share() {
        if (day == null || !isActive()) {
            return;
        }
        AppShortcuts.openShare();
        List<Long> ids = new ArrayList<>();
        for (MediaItem5 item : day.photos) {
            if (item.getMediaItemId() != null) {
                ids.add(item.getMediaItemId());
            }
        }
        for (MediaItem5 item : day.videos) {
            if (item.getMediaItemId() != null) {
                ids.add(item.getMediaItemId());
            }
        }
        ShareDialog.show(getChildFragmentManager(), Utilities.toLongArray(ids));
    }
}
