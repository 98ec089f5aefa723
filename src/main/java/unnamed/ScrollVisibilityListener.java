/*
 * Shows or hides a bar through the shared ActionQueue as a RecyclerView or ListView scrolls. Both
 * scroll callbacks feed updateScroll, which measures movement against the offset recorded when the
 * current 300 ms window began. A move larger than a third of the view height within the window
 * sets the bar hidden only while dragging, then schedules a check 300 ms later. onStart and onStop
 * track dragging, and stopping always shows the bar.
 */
package unnamed;

import android.os.SystemClock;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.ui.listview.ListView;

public class ScrollVisibilityListener extends RecyclerView.OnScrollListener implements StartStopListener, ListView.ScrollListener {

    public final View view;
    public final ActionQueue visibilityController =  ActionQueue.getInstance();

    public boolean hidden;
    public boolean isDragging;
    public boolean hideScheduled;
    public int totalScroll;
    public int lastScrollPosition;
    public long lastScrollTime;

    public ScrollVisibilityListener(View view) {
        this.view = view;
    }

    /**
     * The listener is handed to selectionListener before it is registered for scroll events.
     */
    public static void attach(ItemSelectionListener selectionListener, RecyclerView cards) {
        ScrollVisibilityListener scrollVisibilityListener = new ScrollVisibilityListener(cards);
        selectionListener.onResult(scrollVisibilityListener);
        cards.addOnScrollListener(scrollVisibilityListener);
    }

    public static void attachToListView(ItemSelectionListener selectionListener, ListView listView) {
        ScrollVisibilityListener scrollVisibilityListener = new ScrollVisibilityListener(listView);
        selectionListener.onResult(scrollVisibilityListener);
        listView.addScrollListener(scrollVisibilityListener);
    }

    @Override
    public void onScrollUpdate(int currentPosition, int deltaX, int deltaY, boolean fastScrolling, int state) {
        updateScroll(deltaY);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // RecyclerView reports per-event deltas, so they are summed into a running offset that
        // includes both dx and dy.
        totalScroll += dx + dy;
        updateScroll(totalScroll);
    }

    public final void updateScroll(int totalVerticalScroll) {
        long now = SystemClock.uptimeMillis();
        int delta = totalVerticalScroll - lastScrollPosition;

        // After more than 300 ms since the window began, a new window starts at this offset. The
        // bar is shown unless the move since the previous window exceeded a third of the height.
        // Example: with height 900, a move of 250 shows it.
        if (now - lastScrollTime > 300) {
            lastScrollPosition = totalVerticalScroll;
            lastScrollTime = now;
            hideScheduled = false;
            if (Math.abs(delta) < view.getHeight() / 3) {
                setBarHidden(false);
            }
        } else if (Math.abs(delta) > view.getHeight() / 3) {
            setBarHidden(isDragging);
            if (!hideScheduled) {
                hideScheduled = true;
                // Only one check is scheduled per window, since hideScheduled is cleared only when
                // a new window starts.
                MainThreadScheduler.getInstance().postDelayed(() -> hideIfIdle(now), 300);
            }
        }
    }

    private void hideIfIdle(long scrollTimeToCheck) {
        // Shows the bar only if no new window has started at or after the time captured when the
        // check was scheduled.
        if (lastScrollTime < scrollTimeToCheck) {
            setBarHidden(false);
        }
    }

    public final void setBarHidden(boolean hidden) {
        // Skips repeated values so the ActionQueue is told only about changes.
        if (this.hidden == hidden) {
            return;
        }
        this.hidden = hidden;

        visibilityController.setHidden(hidden);
    }

    @Override
    public void onStart() {
        isDragging = true;
    }

    @Override
    public void onVelocityChanged(float scrollVelocity) {

    }

    @Override
    public void onStop() {
        isDragging = false;
        setBarHidden(false);
    }
}
