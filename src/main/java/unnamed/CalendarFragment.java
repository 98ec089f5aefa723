/*
 * Builds a scrolling media timeline grouped by calendar month, with a month header over each
 * group, an optional ad slot every few cells, and a jump-to-month calendar panel. onViewCreated
 * creates the views, the adapter and scrollHelper2, then installs a binder that lays out a header
 * area, month headers and item cells on each bind. While laying out, the binder records each
 * month's header offset and item count in stackModel. onScrolled reads stackModel to label the
 * action bar with the month under the calendar panel, and onGoButtonClick reads it to scroll to a
 * chosen month. calendarView, adapter and scrollHelper2 are only assigned in onViewCreated, so the
 * callbacks that use them depend on it having run first.
 */
package unnamed;

import android.graphics.Point;
import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.ads.activity.AdsActivity;
import com.brirotix.allstream.taptapgo.TapTapGoView;
import com.brirotix.util.text.Text;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public abstract class CalendarFragment extends SidebarListFragment {
    /**
     * Indexed by Calendar.MONTH values, 0 for January through 11 for December, as onScrolled does
     * with monthNames[month].
     */
    public static final Text[] monthNames = new Text[] {
            Text.ofResource(R.string.tap_tap_go_jan), Text.ofResource(R.string.tap_tap_go_feb),
            Text.ofResource(R.string.tap_tap_go_mar), Text.ofResource(R.string.tap_tap_go_apr),
            Text.ofResource(R.string.tap_tap_go_may), Text.ofResource(R.string.tap_tap_go_jun),
            Text.ofResource(R.string.tap_tap_go_jul), Text.ofResource(R.string.tap_tap_go_aug),
            Text.ofResource(R.string.tap_tap_go_sep), Text.ofResource(R.string.tap_tap_go_oct),
            Text.ofResource(R.string.tap_tap_go_nov), Text.ofResource(R.string.tap_tap_go_dec),
    };
    /**
     * Taken from getSelectionTracker() in onCreate; at the end of each bind it receives the month
     * buckets through setStacks.
     */
    public SelectedStacksTracker<MediaItem5> dataSource;
    public CalendarAdapter adapter;
    public final StreamActionBarHolder customLayout = new StreamActionBarHolder();
    /**
     * Maps (year, month) to the y offset of that month's header via put, and to the month's loaded
     * item count via putSecondary; cleared and refilled on every bind.
     */
    public final TileIndexMap stackModel = new TileIndexMap();
    public TapTapGoView calendarView;
    /**
     * Enabled only while the current selection holds more than 20 items; see onContentChanged.
     */
    public TimelineController scrollHelper2;
    /**
     * Renderer placed once per month bucket to draw its header.
     */
    public HeaderView pagePainter;

    /**
     * Static accessors that the anonymous binder in onViewCreated uses to reach this fragment's
     * fields.
     */
    public static TileIndexMap getStackModel(CalendarFragment calendarFragment) {
        return calendarFragment.stackModel;
    }

    /**
     * Returns isEmpty(), so "loading" here means the list has no content; the binder then gives
     * the header area zero height.
     */
    public static boolean isLoading(CalendarFragment headerStreamFragment) {
        return headerStreamFragment.isEmpty();
    }

    public static CalendarAdapter getAdapter(CalendarFragment headerStreamFragment) {
        return headerStreamFragment.adapter;
    }

    public static HeaderView getPagePainter(CalendarFragment headerStreamFragment) {
        return headerStreamFragment.pagePainter;
    }

    public static TimelineController getScrollHelper(CalendarFragment headerStreamFragment) {
        return headerStreamFragment.scrollHelper2;
    }

    public static TapTapGoView getCalendarView(CalendarFragment headerStreamFragment) {
        return headerStreamFragment.calendarView;
    }

    public static SelectedStacksTracker getDataSource(CalendarFragment headerStreamFragment) {
        return headerStreamFragment.dataSource;
    }

    private void onGoButtonClick(int year, int month) {
        int value = stackModel.getValue(year, month);
        // Integer.MIN_VALUE is handled as "no offset recorded for this month" and leaves the list
        // where it is.
        if (value != Integer.MIN_VALUE) {
            MediaActionEvents.navigateByDate();
            // Subtracting the panel height lands the month header just below the calendar view,
            // e.g. a header at 1200 px with a 150 px panel scrolls to 1050.
            getListView().scrollToOffset(value - calendarView.getHeight(), true);
        }
    }

    private void onScroll(int minHeight, float offset) {
        // Worked example: panel 150 px, offset -60, minHeight 20 px gives 110; content scrolls by
        // -110 while the sticky header moves down 110, so the two stay aligned.
        int translationY = (int) (calendarView.getHeight() + offset + minHeight);
        scrollContent(-translationY, false, false);
        getStickyHeader().setTranslationY(translationY);
    }

    private void closeMenu() {
        calendarView.setOpened(false);
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // The panel and action-bar labels only appear when there is content and the timeline may
        // be shown.
        boolean availableData = !isEmpty() && canShowTimeline();
        customLayout.setVisible(availableData);
        calendarView.setVisible(availableData);
        // The panel's arrow is hidden while the sidebar is pinned.
        calendarView.setArrowVisible(!getSidebarActivity().isPinned());
        // The custom action-bar layout is handed to the router only when isActive() is false.
        if (!isActive()) {
            getRouter().setCustomLayout(customLayout);
        }
    }

    public final void createAdapter() {
        // Dismissal triggers a full pull-refresh plus a calendar update; a load pushes the current
        // timeline data through onContentChanged, skipping it when null, before notifying and
        // redrawing.
        adapter = new CalendarAdapter(new AdapterListener() {
            @Override
            public void onDismissed() {
                onPullRefresh();
                notifyCalendarChanged();
            }

            @Override
            public void onDataLoaded() {
                DateSelection selection = getTimelineData();
                if (selection != null) {
                    CalendarFragment.this.onContentChanged(selection);
                }
                notifyDataChanged();
                invalidateViews();
            }

            @Override
            public boolean isActive() {
                return CalendarFragment.this.isActive();
            }

            @Override
            public Fragment getFragment() {
                return CalendarFragment.this;
            }
        });
    }

    @Override
    public void onContentChanged(DateSelection selection) {
        super.onContentChanged(selection);
        // Short lists of 20 items or fewer get no timeline scroll helper.
        scrollHelper2.setEnabled(selection.total > 20);
    }

    public final void refreshAdapter() {
        adapter.reload();
    }

    @Override
    public boolean shouldShowBanner() {
        return true;
    }

    @Override
    public boolean isLoadingComplete() {
        // Either the base class or the adapter finishing is enough to count as complete.
        return super.isLoadingComplete() || adapter.isComplete();
    }

    @Override
    public void onPullRefresh() {
        super.onPullRefresh();
        // Pull-to-refresh reloads the adapter as well as the base content.
        refreshAdapter();
    }

    @Override
    public void onScrolled(int newBracketX, int newBracketY, int titleOffset, boolean fromUser, int requestedId) {
        super.onScrolled(newBracketX, newBracketY, titleOffset, fromUser, requestedId);
        // Nothing is updated before the first bind has recorded any months.
        if (stackModel.hasEntries()) {
            // Probes one pixel below the calendar panel in content coordinates; e.g. requestedId
            // 2000, titleOffset 100, newBracketX 0 and a 150 px panel give 2051.
            int y = requestedId - titleOffset + newBracketX + calendarView.getHeight() + 1;
            // The nearest recorded header tile is split into year and month, which select the
            // panel's active month and the action-bar date and item count.
            int tile = stackModel.getNearestTile(y);
            int year = TileIndexMap.TileKey.highNibble(tile);
            int month = TileIndexMap.TileKey.lowNibble(tile);
            int value = stackModel.getSecondaryValue(year, month);
            calendarView.setActiveStack(year, month);
            customLayout.setDateText(Text.ofResource(R.string.videos_action_bar_date, monthNames[month], year).asHtml());
            customLayout.setCountText(Text.ofPlural(R.plurals.videos_action_bar_count, value, value));
            // A user scroll with a positive newBracketX closes the calendar panel.
            if (fromUser && newBracketX > 0) {
                calendarView.setOpened(false);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setMode(2);
        dataSource = getSelectionTracker();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        adapter.release();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        AdsActivity activity = (AdsActivity) getActivity();
        if (activity == null) {
            return;
        }
        // The adapter must exist before the binder below runs, since the binder reads hasHeader()
        // from it.
        calendarView = AppViewUtils.findChildView(view, R.id.tap_tap_go);
        createAdapter();
        // Fixed dp sizes converted to pixels: header margin 7, dragger spacing 4, month header
        // height 46, date marker offset 4, minimum scroll height 20.
        int addMargin = Utilities.dpToPx(getResources(), 7);
        pagePainter = new HeaderView(activity, this, addMargin);
        int draggerHeight = Utilities.dpToPx(getResources(), 4);
        int height = Utilities.dpToPx(getResources(), 46);
        int marginTop = Utilities.dpToPx(getResources(), 4);
        int minHeight = Utilities.dpToPx(getResources(), 20);
        scrollHelper2 = TimelineController.create(getActivity(), getListView(), getTimelineView());
        // Only a fresh creation forces the helper closed; a restored state keeps its position.
        if (savedInstanceState == null) {
            scrollHelper2.setOpened(false, false);
        }
        ActivityFeatures controller = activity.getAdController();
        Decorator decorator = getDecorator();
        // On each bind, places the header area, then for each loaded item a month header when the
        // month changes, an ad when due, and the item cell, advancing page as the running y
        // position.
        setDataSource(new ScrollPositionHelper<DateSelection>() {
            @Override
            public void onBind(LayoutCanvas canvas, DateSelection state) {
                BitWindow.BitWindowBuilder builder = new BitWindow.BitWindowBuilder();
                // Ad size arrives in dp and is converted to pixels; a null size disables ad slots
                // for this bind.
                Point point = controller.getAdSize();
                Point size = null;
                if (point != null) {
                    size = new Point(Utilities.dpToPx(getResources(), point.x),
                            Utilities.dpToPx(getResources(), point.y));
                }
                // Cleared first so months no longer present do not keep stale offsets.
                getStackModel(CalendarFragment.this).clear();
                List<DateBucket> buckets = new ArrayList<>();
                int height1 = canvas.bounds.width;
                // Header area keeps a 16:9 aspect ratio
                int page = (int) (height1 / (16.0 / 9.0));
                // With a 1080 px width the header is 607 px tall; it collapses to 0 when the list
                // is empty or the adapter has no header.
                if (isLoading(CalendarFragment.this) || !getAdapter(CalendarFragment.this).hasHeader()) {
                    page = 0;
                }
                canvas.place(getAdapter(CalendarFragment.this), null, 0, 0, height1, page, 0);
                // Keyed by the canvas cursor plus the top margin, holding each month's start date
                // for scrollToDate.
                SparseArray<Date> dates = new SparseArray<>();
                // prev keeps the month of the current bucket and calendar holds the item being
                // examined; Locale.US yields Gregorian YEAR and MONTH fields.
                Calendar prev = Calendar.getInstance(Locale.US);
                Calendar calendar = Calendar.getInstance(Locale.US);
                boolean first = true;
                int count = 0;
                int index = 0;
                DateBucket bucket = null;
                for (MediaItem5 item : state.items) {
                    // Unloaded items get no cell, are not counted and cannot open a new month.
                    if (!item.isLoaded()) {
                        continue;
                    }
                    calendar.setTimeInMillis(item.getEncodedOn());
                    // A new month starts a new bucket with its own header
                    if (first || prev.get(Calendar.YEAR) != calendar.get(Calendar.YEAR) || prev.get(Calendar.MONTH) !=
                            calendar.get(Calendar.MONTH)) {
                        // Closes the previous month: its count becomes endIndex and the stored
                        // item count, and it is marked collapsed.
                        if (bucket != null) {
                            bucket.endIndex = count;
                            bucket.collapsed = true;
                            buckets.add(bucket);
                            getStackModel(CalendarFragment.this).putSecondary(prev.get(Calendar.YEAR),
                                    prev.get(Calendar.MONTH), count);
                        }
                        prev.setTime(calendar.getTime());
                        int year = prev.get(Calendar.YEAR);
                        int monthOfYear = prev.get(Calendar.MONTH);
                        // The header's top offset is recorded before page advances past the
                        // header.
                        getStackModel(CalendarFragment.this).put(year, monthOfYear, page);
                        builder.addBit(year, monthOfYear);
                        bucket = new DateBucket(calendar.getTime());
                        canvas.place(getPagePainter(CalendarFragment.this), bucket, 0, page,
                                canvas.bounds.width, page + height, 0);
                        page += height;
                        // Called after the header was placed, so the key reflects the canvas
                        // cursor at that point.
                        dates.append(canvas.getCursor() + marginTop, prev.getTime());
                        first = false;
                        count = 0;
                    }
                    count++;
                    bucket.items.add(item);
                    // index counts ads as well as cells, so with an interval of 5 the first ad
                    // follows 5 cells and each later ad follows 4.
                    if (size != null && decorator != null && isAdVisible(AdType.MEDREC) && index > 0 &&
                            index % controller.getAdInterval() == 0) {
                        int right = 0 + size.x;
                        int bottom = page + size.y;
                        // The ad is size.x wide from the left edge and size.y tall, pushing the
                        // next cell down by its height.
                        canvas.place(decorator, null, 0, page, right, bottom, 0);
                        page += size.y;
                        index++;
                    }
                    CellRenderer helper = getSelectionHelper();
                    // Every cell spans the full width and is half as tall, e.g. 540 px for a 1080
                    // px width.
                    canvas.place(helper, item, 0, page, canvas.bounds.width, page + canvas
                            .bounds.width / 2, 0);
                    page += canvas.bounds.width / 2;
                    index++;
                }
                // The last month is closed after the loop; it is collapsed only when loading is
                // not complete and all total items are already present.
                if (bucket != null) {
                    bucket.endIndex = count;
                    bucket.collapsed = !isLoadingComplete() && state.total == state.items.size();
                    buckets.add(bucket);
                    getStackModel(CalendarFragment.this).putSecondary(prev.get(Calendar.YEAR),
                            prev.get(Calendar.MONTH), count);
                }
                // Bottom spacing for the dragger is added only when the selection is non-empty.
                if (state.total != 0) {
                    canvas.addSpacing(draggerHeight);
                }
                // Results go out in order: scroll positions by date, the month set for the
                // calendar panel, then the buckets to the data source.
                getScrollHelper(CalendarFragment.this).scrollToDate(dates, canvas);
                getCalendarView(CalendarFragment.this).setData(builder.build());
                getDataSource(CalendarFragment.this).setStacks(buckets);
            }
        });
        // Hooks the panel to the toolbar and routes go, scroll and open events to the private
        // handlers above.
        calendarView.setButtonContainer(getSidebarActivity().getToolbar());
        calendarView.setGoButtonListener((year, month) -> onGoButtonClick(year, month));
        calendarView.setScrollListener(offset -> onScroll(minHeight, offset));
        scrollHelper2.setOnOpenCallback(() -> closeMenu());
    }
}
