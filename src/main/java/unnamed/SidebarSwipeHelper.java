/*
 * Turns horizontal swipes into opening and closing the sidebar. A rightward drag that starts near
 * the left edge enters navigation mode. A leftward drag, or a touch outside any child of the open
 * sidebar, exits it. Children that can still scroll in the swipe direction get the gesture first.
 * Bounds pin y at 0, so only x can move.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.brirotix.ui.sidebar.SidebarActivity;

public class SidebarSwipeHelper extends TouchScroller {
    public final SidebarActivity activity;
    public final View view;
    public final ViewGroup container;
    public final int openWidth;
    public final int edgeThreshold;

    public SidebarSwipeHelper(SidebarActivity activity, View view, ViewGroup container) {
        super(activity);
        this.activity = activity;
        this.view = view;
        this.container = container;

        // 250 dp is the width of the hit area for the open sidebar, and 20 dp is the distance from
        // the left edge within which an opening swipe must start.
        this.openWidth = Utilities.dpToPx(view.getResources(), 250);
        this.edgeThreshold = Utilities.dpToPx(view.getResources(), 20);
        setBounds(Integer.MIN_VALUE, 0, Integer.MAX_VALUE, 0);
    }

    @Override
    public void onPositionChanged(int x, int y, boolean fromUser) {
    }

    @Override
    public void onAccumulatedOffset(float xChange, float yChange) {
        // Opening needs a rightward drag of more than three touch slops whose starting x, last x
        // minus the change, lies within the edge threshold. For example, with an 8 px slop the
        // drag must exceed 24 px.
        if (!activity.isInNavigationMode() && xChange > getTouchSlop() * 3
                && getLastX() - xChange < edgeThreshold) {
            if (AppViewUtils.canScrollInChildren(view, false, 1, (int) getLastX(), (int) getLastY())) {
                // A child that can scroll right takes the gesture, so the sidebar stays closed.
                consumeTouch();
            } else if (activity.enterNavigationMode()) {
                // Scrolling starts only if the activity actually entered navigation mode.
                startScroll();
            }
        } else if (activity.isInNavigationMode() && xChange < getTouchSlop() * -3) {
            if (AppViewUtils.canScrollInChildren(view, false, -1, (int) getLastX(), (int) getLastY())) {
                consumeTouch();
            } else if (activity.exitNavigationMode()) {
                startScroll();
            }
        }
    }

    @Override
    public void onDown(MotionEvent event) {
        if (activity.isInNavigationMode() && container.getVisibility() == View.VISIBLE) {
            // Coordinates are made relative to the container before they are compared with its
            // padding and `openWidth`.
            final float x = event.getX() - container.getLeft();
            final float y = event.getY() - container.getTop();
            // A touch that does not hit a child inside the open sidebar area closes the sidebar
            boolean inSidebar = container.getPaddingLeft() < x && x < openWidth &&
                    container.getPaddingTop() < y && y < container.getHeight() - container.getPaddingBottom();
            if (!inSidebar || Utilities.findChildAt(container, x, y) == null) {
                activity.exitNavigationMode();
                startScroll();
            }
        }
    }

    @Override
    public void onScrollStarted() {
        ViewParent parent = view != null ? view.getParent() : null;
        if (parent != null) {
            // Once scrolling begins, the parent is told not to intercept the remaining touch
            // events.
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    @Override
    public void onFlingAnimating(float velocityX, float velocityY, float lastX, float lastY) {
        // Flings are stopped at once, so no fling animation runs.
        stop();
    }

    @Override
    public void onSettled() {

    }
}
