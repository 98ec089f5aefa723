/*
 * Abstract list fragment that adds a month date bar and a header showing the current month and its
 * item count. onCreate captures the selection tracker. onViewCreated builds the date bar, its
 * TimelineController and a GridLayoutBuilder data source that share the timeline map. Scrolling
 * then reads that map to update the header and bar, while the go button and bar scrolling move the
 * list.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ads.activity.AdsActivity;
import com.brirotix.allstream.taptapgo.TapTapGoView;
import com.brirotix.util.text.Text;

public abstract class TapTapGoFragment extends SidebarListFragment {

    public SelectedStacksTracker<MediaItem5> photoSource;

    public final StreamActionBarHolder headerLayout = new StreamActionBarHolder();
    public final TileIndexMap timeline = new TileIndexMap();

    public TapTapGoView dateBar;
    public TimelineController dateBarController;

    private void scrollToSection(int year, int month) {
        int adapterPosition = timeline.getValue(year, month);

        // Integer.MIN_VALUE marks a section that has no entry
        if (adapterPosition != Integer.MIN_VALUE) {
            MediaActionEvents.navigateByDate();
            // The timeline value is the section's adapter position; subtracting the bar height
            // lands the section just below the bar.
            getListView().scrollToOffset(adapterPosition - dateBar.getHeight(), true);
        }
    }

    private void moveHeaderBy(int minOffset, float screenOffset) {
        // The int cast truncates: bar height 100, screenOffset -30.5 and minOffset 40 give 109, so
        // the list scrolls by -109 while the content moves down 109 pixels.
        int offset = (int)(dateBar.getHeight() + screenOffset + minOffset);

        getListView().scrollRelative(-offset, false, false);

        getContentLayout().setTranslationY(offset);
    }

    private void collapseHeader() {
        dateBar.setOpened(false);
    }

    @Override
    public void onResume2() {
        super.onResume2();
        // Timeline UI shows only outside selection mode and when canShowTimeline allows, and the
        // arrow hides while the sidebar is open.
        boolean isTimelineListVisible = !isSelectionMode()
                && canShowTimeline();

        headerLayout.setVisible(isTimelineListVisible);
        dateBar.setVisible(isTimelineListVisible);

        dateBar.setArrowVisible(!getSidebarActivity().isSidebarOpen());

        if (!isNestedRoute())
            getRouter().setCustomLayout(headerLayout);
    }

    @Override
    public void setData2(DateSelection p) {
        super.setData2(p);

        dateBarController.setEnabled(p.total != 0);
    }

    @Override
    public void onScrollChanged(int firstVisibleItem, int visibleItemCount, int totalItemCount, boolean isTouched, int scrollOffset) {
        super.onScrollChanged(firstVisibleItem, visibleItemCount, totalItemCount, isTouched, scrollOffset);

        if (timeline.hasEntries()) {
            // Example: scrollOffset 500, totalItemCount 40, firstVisibleItem 10 and bar height 100
            // give 571, which getNearestTile turns into the closest tile.
            int adapterPosition = scrollOffset - totalItemCount + firstVisibleItem + dateBar.getHeight() + 1;
            int currentTile = timeline.getNearestTile(adapterPosition);

            int currentYear = TileIndexMap.TileKey.tile(currentTile);
            int currentMonth = TileIndexMap.TileKey.res(currentTile);
            int itemsForTile = timeline.getSecondaryValue(currentYear, currentMonth);

            dateBar.setActiveStack(currentYear, currentMonth);

            // currentMonth indexes MONTH_LABELS directly, so it must lie in 0 to 11; the count is
            // the secondary value stored for that year and month.
            headerLayout.setDateText(Text.ofResource(R.string.photos_action_bar_date, MONTH_LABELS[currentMonth], currentYear).asHtml());
            headerLayout.setCountText(Text.ofPlural(R.plurals.photos_action_bar_count, itemsForTile, itemsForTile));

            // The bar closes only when the user is touching and the list has left its first item,
            // so untouched scrolls leave it as is.
            if (isTouched && firstVisibleItem > 0)
                dateBar.setOpened(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setMode(1);
        setRefreshEnabled(true);

        // Captured here because onViewCreated, which runs afterwards, passes it to
        // GridLayoutBuilder.
        photoSource = getSelectionTracker();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host must be an AdsActivity or the cast throws; with no activity the rest of setup
        // is skipped.
        AdsActivity activity = (AdsActivity)getActivity();
        if (activity == null)
            return;

        dateBar = (TapTapGoView) AppViewUtils.findChildView(view, R.id.tap_tap_go);

        // 20 dp in pixels, passed to moveHeaderBy as minOffset.
        int verticalOffsetPx = (int)Utilities.dpToPx(getResources(), 20.0F);

        dateBarController = TimelineController.create(getActivity(), getListView(), getTimelineView());

        // Only a fresh start forces the bar closed; a restored fragment does not reset it here.
        if (savedInstanceState == null)
            dateBarController.setOpened(false, false);

        setDataSource(new GridLayoutBuilder(this, getSelectionHelper(), dateBarController, dateBar, timeline, photoSource, getBannerController(), getAdManager()));

        dateBar.setButtonContainer(getSidebarActivity().getOverlayContainer());
        dateBar.setGoButtonListener(this::scrollToSection);
        dateBar.setScrollListener(o -> moveHeaderBy(verticalOffsetPx, o));
        dateBarController.setOnOpenCallback(this::collapseHeader);
    }

    public boolean hasDateBar() {
        return true;
    }

    public static final Text[] MONTH_LABELS = {
            Text.ofResource(R.string.tap_tap_go_jan),
            Text.ofResource(R.string.tap_tap_go_feb),
            Text.ofResource(R.string.tap_tap_go_mar),
            Text.ofResource(R.string.tap_tap_go_apr),
            Text.ofResource(R.string.tap_tap_go_may),
            Text.ofResource(R.string.tap_tap_go_jun),
            Text.ofResource(R.string.tap_tap_go_jul),
            Text.ofResource(R.string.tap_tap_go_aug),
            Text.ofResource(R.string.tap_tap_go_sep),
            Text.ofResource(R.string.tap_tap_go_oct),
            Text.ofResource(R.string.tap_tap_go_nov),
            Text.ofResource(R.string.tap_tap_go_dec)
    };
}
