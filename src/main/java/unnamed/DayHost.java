package unnamed;

/**
 * The screen that holds the "this day" pages: it owns the day shown and tells its listeners when
 * the day changes, and runs the actions that the pages offer.
 */
public interface DayHost {

    interface DayChangeListener {
        void onDayChanged(DayData day);
    }

    DayData getDay();

    void addListener(DayChangeListener listener);

    void removeListener(DayChangeListener listener);

    void seekTo(long position);

    void openCalendar();

    void surpriseMe();

    void share();
}
