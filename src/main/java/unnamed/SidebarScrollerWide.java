package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.sidebar.SidebarActivity;

/**
 * The tablet counterpart of SidebarSwipeHelper. On tablets the navigation menu opens inside the
 * action bar rather than beside the content, so a downward pull that starts on the action bar
 * enters navigation mode, and a touch on the content below the bar leaves it.
 */
public class SidebarScrollerWide extends TouchScroller {
    public final SidebarActivity activity;
    public final View view;
    public final ActionBar actionBar;

    public SidebarScrollerWide(SidebarActivity activity, View view, ActionBar actionBar) {
        super(activity);
        this.activity = activity;
        this.view = view;
        this.actionBar = actionBar;
        // Vertical travel is unbounded, and horizontal travel is pinned to zero.
        setBounds(0, Integer.MIN_VALUE, 0, Integer.MAX_VALUE);
    }

    /**
     * The bottom edge of the action bar in the coordinates of the scrolled view.
     */
    public final int getActionBarBottom() {
        int[] barLocation = new int[2];
        int[] viewLocation = new int[2];
        actionBar.getLocationInWindow(barLocation);
        view.getLocationInWindow(viewLocation);
        return barLocation[1] - viewLocation[1] + actionBar.getHeight();
    }

    @Override
    public void onPositionChanged(int x, int y, boolean fromUser) {
    }

    @Override
    public void onAccumulatedOffset(float xChange, float yChange) {
        // Opening needs a downward move of more than three touch slops that began on the action
        // bar; the bar's own buttons keep their taps.
        if (!activity.isInNavigationMode() && yChange > getTouchSlop() * 3
                && getLastY() - yChange < getActionBarBottom()) {
            if (activity.enterNavigationMode()) {
                // Scrolling starts only when the mode actually changed.
                startScroll();
            }
        }
    }

    @Override
    public void onDown(MotionEvent event) {
        // In navigation mode the menu fills the action bar; a touch on the content below it
        // closes the menu.
        if (activity.isInNavigationMode() && event.getY() > getActionBarBottom()) {
            activity.exitNavigationMode();
            startScroll();
        }
    }

    @Override
    public void onScrollStarted() {
        ViewParent parent = view != null ? view.getParent() : null;
        if (parent != null) {
            // Once scrolling starts, parents can no longer intercept the rest of the gesture.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onFlingAnimating(float velocityX, float velocityY, float lastX, float lastY) {
        // The content does not move with the finger, so any fling is stopped at once.
        stop();
    }

    @Override
    public void onSettled() {
    }
}
