/*
 * Base list screen that turns a ListView's touch and scroll callbacks into pull-to-refresh,
 * load-more paging and a toolbar offset that follows the scroll. onCreateView, or onViewCreated3
 * as a fallback, attaches touchListener and scrollListener. onViewCreated3 then reads the pixel
 * thresholds those callbacks compare against. Each scroll update runs onScrollStart,
 * onScrollChanged and checkLoadMore in that order, then runs updateOffsetOnScroll when
 * offsetScrollEnabled is set; that method either sets the router toolbar's offset directly or
 * animates it to fully shown or hidden. Resume, pause and visibility changes cancel and repost a
 * delayed scroll-end check. Subclasses provide data state and paging by overriding isEmpty,
 * isLoading, isLoadMoreEnabled and loadMore.
 */
package unnamed;

import android.animation.ValueAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.brirotix.R;
import com.brirotix.ui.components.ContentFrame;
import com.brirotix.ui.components.PullToRefreshLayout;
import com.brirotix.ui.listview.ListView;

import java.util.concurrent.TimeUnit;

/**
 * ListFragment with "load more" and other list features!
 * Manages a ToolbarView header.
 *
 */
@Deprecated
public class LoadMoreListFragment<D> extends BaseRouteFragment implements ResultListener {

    /**
     * Delay of 1000 ms before scrollEndTask runs, passed through getDelayMillis.
     */
    public static final long ONE_SECOND_MILLIS = TimeUnit.SECONDS.toMillis(1);

    public ListView listView;
    /**
     * Pixel sizes read from dimension resources in onViewCreated3; they stay 0 until then.
     */
    public int pullThreshold, loadMoreDistance, loadMoreDeltaScroll;

    /**
     * Starts false, so the toolbar offset only follows scrolling once a subclass turns this on.
     */
    public boolean offsetScrollEnabled = false;
    /**
     * Created on the first animateOffset call that has distinct endpoints, then reused for every
     * later animation.
     */
    public ValueAnimator offsetAnimator;
    /**
     * Margin of 32 dp in pixels, used by updateOffsetOnScroll to choose whether the toolbar
     * settles shown or hidden.
     */
    public int edgeOffsetPx;
    /**
     * Clears the list's start offset; postResetOffset either posts this with a delay or does the
     * same thing at once.
     */
    public final Runnable resetOffsetTask = new Runnable() {
        @Override
        public void run() {
            listView.setStartOffset(0);
        }
    };
    /**
     * Starts as an empty controller so addData, clearData and notifyDataChanged can run before
     * setDataSource replaces it.
     */
    public ListViewHandle<D> listData = ListViewHandle.emptyController();
    /**
     * Gate for load-more: checkLoadMore clears it on each request and only onViewCreated3 sets it
     * again, so a later request otherwise needs a scroll jump larger than loadMoreDeltaScroll.
     */
    public boolean canLoadMore = true;
    /**
     * Whether a pull on the list past pullThreshold refreshes it.
     */
    public boolean refreshEnabled = true;
    /**
     * Scroll position from the previous updateOffsetOnScroll call; MIN_VALUE means no earlier
     * sample exists.
     */
    public int lastTouchY = Integer.MIN_VALUE;
    /**
     * True when the last settle animation targeted the shown position; updateOffsetOnScroll uses
     * it to pick a threshold with hysteresis.
     */
    public boolean offsetTargetReached = false;

    /**
     * Hook that lets subclasses change the scroll-end delay; the base returns the argument
     * unchanged.
     */
    public long getDelayMillis(long delayMillis) {
        return delayMillis;
    }

    public Runnable scrollEndTask = new Runnable() {
        @Override
        public void run() {
            onScrollEndCheck();
        }
    };

    /**
     * Whether the loaded data holds nothing to show; subclasses that load data override it.
     */
    public boolean isEmpty() {
        return false;
    }

    /**
     * Whether the data is still loading; subclasses that load data override it.
     */
    public boolean isLoading() {
        return false;
    }

    /**
     * Allows subclasses to enable loading more.
     */
    public boolean isLoadMoreEnabled() {
        return false;
    }

    /**
     * Hook that receives every scroll update's metrics before the load-more check; does nothing
     * here.
     */
    public void onScrollChanged(int scrollRange, int scrollExtent, int scrollPosition, boolean touching, int scrollRangeTotal) {
    }

    public ListView.ScrollListener scrollListener = new ListView.ScrollListenerAdapter() {
        @Override
        public void onScrollUpdate(int scrollRange, int scrollExtent, int scrollPosition, boolean touching, int scrollRangeTotal) {
            // onScrollStart runs first so subclasses see the start before onScrollChanged and a
            // possible loadMore on the same update.
            onScrollStart();
            onScrollChanged(scrollRange, scrollExtent, scrollPosition, touching, scrollRangeTotal);
            checkLoadMore();
            if (offsetScrollEnabled) {
                updateOffsetOnScroll(scrollRange, scrollExtent, scrollPosition, touching, scrollRangeTotal);
            }
        }

        @Override
        public void onVelocityChanged(float pixelsPerSecond) {
            // Forwards the list's velocity to the onPullOffset hook.
            onPullOffset(pixelsPerSecond);
        }
    };

    public ListView.TouchListener touchListener = new ListView.TouchListener() {
        @Override
        public void onPressed(ListView listView) {
            // Do nothing
        }

        @Override
        public void onReleased(ListView listView) {
            // A pull past the top makes the scroll position negative, so its negation is the pull
            // distance; e.g. with pullThreshold 100, a position of -120 gives 120 >= 100 and
            // triggers a refresh.
            if (isRefreshEnabled() && pullThreshold <= -listView.getScrollPosition()) {
                // fire event
                onPullRefresh();
            }

            // Pulled down less than the threshold: snap to 0 or to the threshold, whichever is nearer
            if (listView.getStartOffset() != 0 && -listView.getScrollPosition() > 0 &&
                    -listView.getScrollPosition() < pullThreshold) {
                // Doubling the pull distance snaps to 0 below half the threshold and to
                // -pullThreshold at or above it; e.g. threshold 100: position -40 gives 80 < 100,
                // target 0; position -60 gives 120, target -100.
                int target = listView.getScrollPosition() * -2 < pullThreshold ? 0 : -pullThreshold;
                listView.requestScrollTo(target, true);
            }
        }
    };

    public void onPullRefresh() {
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public boolean isRefreshEnabled() {
        return refreshEnabled;
    }

    public void onPullOffset(float pixelsPerSecond) {
    }

    public int getLayoutResId() {
        return R.layout.list;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        // The layout's root must be a ContentFrame, or the cast throws when a subclass supplies
        // another layout.
        FrameLayout listContent = (ContentFrame) inflater.inflate(getLayoutResId(), parent, false);
        listView = (ListView) listContent.findViewById(R.id.list);
        listView.setTouchListener(touchListener);
        listView.addScrollListener(scrollListener);
        return listContent;
    }

    @Override
    public void onViewCreated3() {
        // Covers subclasses whose onCreateView does not call this one; listeners are attached here
        // only when no list was found earlier.
        if (listView == null && getView() != null) {
            listView = (ListView) getView().findViewById(R.id.list);
            listView.setTouchListener(touchListener);
            listView.addScrollListener(scrollListener);
        }
        if (listView == null) {
            throw new IllegalStateException("ListView @id/list was not found in layout");
        }
        // Thresholds are loaded before super.onViewCreated3, so the scroll and touch callbacks
        // compare against real sizes from this point on.
        pullThreshold = (getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_threshold));
        loadMoreDistance = (getResources().getDimensionPixelSize(R.dimen.load_more_distance));
        loadMoreDeltaScroll = getResources().getDimensionPixelSize(R.dimen.load_more_delta_scroll);
        // Re-arms the load-more gate from the subclass's setting each time the view is set up.
        canLoadMore = isLoadMoreEnabled();
        edgeOffsetPx = Utilities.dpToPx(getResources(), 32f);
        super.onViewCreated3();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Cancels and reposts the scroll-end check so it runs one delay after this lifecycle
        // change.
        refreshScrollState();
    }

    @Override
    public void onPause() {
        super.onPause();
        refreshScrollState();
    }

    public final void animateOffset(float from, float to) {
        // Equal endpoints return early and leave any running animation untouched.
        if (from == to) {
            return;
        }
        if (offsetAnimator == null) {
            offsetAnimator = ValueAnimator.ofFloat();
            // Cubic curve with a fast start and a slow end.
            offsetAnimator.setInterpolator(new PathInterpolator(0.4f, 0.0f, 0.2f, 1.0f));
            offsetAnimator.setDuration(300l);
            offsetAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated value straight to the router toolbar's
                    // offset.
                    getRouter().setOffset((float) animation.getAnimatedValue());
                }
            });
        }
        // Resetting the values and restarting reuses the single animator, so a new target restarts
        // any animation in progress from the given start.
        offsetAnimator.setFloatValues(from, to);
        offsetAnimator.start();
    }

    public final void cancelOffsetAnimation() {
        if (offsetAnimator != null) {
            offsetAnimator.cancel();
        }
    }

    public void checkLoadMore() {
        // Fires when the distance left to the end is within the threshold, e.g. range 5000,
        // position 4700, threshold 400 gives 300 <= 400; it also needs the gate open or a last
        // scroll delta above loadMoreDeltaScroll.
        if (listView.getScrollRange() - listView.getScrollPosition() <= getLoadMoreThreshold(loadMoreDistance)
                && (canLoadMore || listView.getLastScrollDelta() > loadMoreDeltaScroll)
                && isLoadMoreEnabled()) {
            // The gate closes before loadMore runs, so further updates inside the threshold do not
            // request again without a large scroll jump.
            canLoadMore = false;
            loadMore();
            // Asks the list to settle its scroll right after a request.
            listView.settleScroll();
        }
    }

    /**
     * Asks for the next page of the list when the scroll nears its end; the base has none.
     *
     * @return Whether a request was made.
     */
    public boolean loadMore() {
        return false;
    }

    public int getLoadMoreThreshold(int distance) {
        // Returns loadMoreDistance; an override can derive the threshold from the given distance
        // instead.
        return loadMoreDistance;
    }

    /**
     * Hook run by scrollEndTask after the delay; does nothing here.
     */
    public void onScrollEndCheck() {

    }

    /**
     * Hook run at the start of every scroll update; does nothing here.
     */
    public void onScrollStart() {
    }

    public void updateOffsetOnScroll(int scrollRange, int scrollExtent, int scrollPosition, boolean touching, int scrollRangeTotal) {
        final ToolbarView toolbar = getRouter();
        int maxHeight = toolbar.getHeight();
        float initialOffset = toolbar.getOffset();
        // Movement since the previous call, or 0 on the first one.
        int previousY = lastTouchY == Integer.MIN_VALUE ? 0 : scrollPosition - lastTouchY;

        // Touch only drives the offset while the visible extent is at least the toolbar's height.
        boolean showingToolbar = scrollExtent >= maxHeight;
        int scrollDelta = scrollRangeTotal - scrollPosition;
        int dy = scrollDelta + previousY;
        lastTouchY = scrollPosition;
        // Positive movement is damped by 1.5 and negative movement passes unchanged; e.g. dy 30
        // becomes 20, dy -30 stays -30.
        float velocityPx = dy >= 0 ? dy / 1.5f : dy;
        float newOffset = velocityPx + initialOffset;
        // The boundary cases only count when scrollDelta is non-zero, which is when dy differs
        // from previousY.
        boolean maxBoundaryScrollingUp = newOffset >= maxHeight && dy != previousY;
        boolean minBoundaryScrollingDown = newOffset <= 0 && dy != previousY;
        boolean animateStartedFromTouch = touching;
        if (showingToolbar && (animateStartedFromTouch || minBoundaryScrollingDown || maxBoundaryScrollingUp)) {
            cancelOffsetAnimation();
            // Clamped to 0..min(scrollRange, toolbar height); e.g. height 150, range 1000, offset
            // 100, previousY 90: 100 + 60 = 160, clamped to 150.
            float nextOffset = Math.max(0, Math.min(Math.min(scrollRange, maxHeight), initialOffset + previousY / 1.5f));
            toolbar.setOffset(nextOffset);
        } else if (!isOffsetAnimating()) {
            // Animate to either hidden or shown
            boolean nearBottom = showingToolbar && scrollRange + scrollDelta >= maxHeight;
            // Hysteresis: if the toolbar last settled shown, it stays shown only above height
            // minus the margin; otherwise it must pass the margin. E.g. height 150, margin 64: the
            // thresholds are 86 and 64.
            int totalScrollLeft = offsetTargetReached ? (maxHeight - edgeOffsetPx) : edgeOffsetPx;
            boolean nearTop = nearBottom && initialOffset > totalScrollLeft;
            offsetTargetReached = nearTop;
            float endOffset = nearTop ? maxHeight : 0;
            // Settles the toolbar fully shown (its height) or hidden (0); this branch only starts
            // when no animation is already running.
            animateOffset(initialOffset, endOffset);
        }
    }

    public void scheduleRefresh() {
        // Delay of 1500 ms.
        postResetOffset(TimeUnit.SECONDS.toMillis(1) + TimeUnit.MILLISECONDS.toMillis(500));
    }

    public void postResetOffset(long delayMillis) {
        // Removing any pending task first keeps at most one reset queued.
        listView.removeCallbacks(resetOffsetTask);
        // Delays only while the child is not resumed and the delay is positive; otherwise the
        // offset is cleared at once.
        if (!isChildResumed() && delayMillis > 0) {
            listView.postDelayed(resetOffsetTask, delayMillis);
        } else {
            listView.setStartOffset(0);
        }
    }

    public final boolean isOffsetAnimating() {
        return offsetAnimator != null && offsetAnimator.isRunning();
    }

    @Override
    public boolean onMenuItemSelected(int itemId) {
        switch (itemId) {
            case R.id.action_bar_scroll_to_top:
                // Only scrolls when the list is below the top, but the item counts as handled
                // either way.
                if (listView.getScrollPosition() > 0) {
                    listView.requestScrollTo(0, true);
                }
                return true;
            default:
                return super.onMenuItemSelected(itemId);
        }
    }

    public ListView getListView() {
        return listView;
    }

    /**
     * The pull-to-refresh frame that holds the list, or null when the layout has none.
     */
    public PullToRefreshLayout getContentLayout() {
        // Walks up from the list and returns the nearest PullToRefreshLayout ancestor; it starts
        // from null, and so returns null, when the list is not set yet.
        for (ViewParent parent = listView != null ? listView.getParent() : null; parent != null; parent = parent.getParent()) {
            if (parent instanceof PullToRefreshLayout) {
                return (PullToRefreshLayout) parent;
            }
        }
        return null;
    }

    public void setDataSource(ScrollPositionHelper<D> adapterHelper) {
        // Replaces the empty controller with the one the list returns for this helper, so later
        // addData and clearData calls go to it.
        listData = listView.attachLayoutBuilder(adapterHelper);
    }

    @Override
    public void setUserVisibleHint(boolean parentVisible) {
        super.setUserVisibleHint(parentVisible);
        refreshScrollState();
    }

    public void refreshScrollState() {
        // Removing before posting leaves a single pending scroll-end check.
        removeMainCallback(scrollEndTask);
        postScrollEndCheck();
    }

    public final void postScrollEndCheck() {
        postDelayedOnMain(scrollEndTask, getDelayMillis(ONE_SECOND_MILLIS));
    }

    /**
     * Rebinds the items the list shows, after a change in their state such as their selection.
     */
    public void notifyDataChanged() {
        // Makes the same clearHandler call as clearData, then runs the onDataChanged hook.
        listData.clearHandler();
        onDataChanged();
    }

    /**
     * Called after the list's data changed; does nothing here.
     */
    public void onDataChanged() {
    }

    public void addData(D item) {
        // Delegates to the current controller, which is the empty one until setDataSource runs.
        listData.addItem(item);
    }

    public void clearData() {
        listData.clearHandler();
    }

    @Override
    public void onResult(String s) {

    }
}
