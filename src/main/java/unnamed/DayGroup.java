package unnamed;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * The items of one month of a timeline, in the order they came. The calendar is set to the time
 * the group was started with; its id is that time in epoch milliseconds.
 */
public class DayGroup implements ItemCollection<MediaItem5> {
    public final Calendar calendar = Calendar.getInstance(Locale.US);
    public final List<MediaItem5> items = new ArrayList<>();

    public DayGroup(long timeMillis) {
        calendar.setTimeInMillis(timeMillis);
    }

    @Override
    public long getId() {
        return calendar.getTimeInMillis();
    }

    @Override
    public List<MediaItem5> getItems() {
        return items;
    }
}
