/*
 * Adapts a RecyclerView laid out by StaticLayoutManager to TouchTargetController, working along
 * one axis chosen by horizontal. Hit tests map a point to a position through the layout manager,
 * then to an item in whatever list itemsProvider returns at that moment. Point helpers strip the
 * view's padding and screen location, and scrolling and scale use the same axis. A bound touch
 * listener receives the RecyclerView's intercept events through itemTouchListener, and onStart and
 * onStop switch the refresh view on and off.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.ui.components.PullToRefreshView;
import com.brirotix.util.staticlayout.StaticLayoutManager;

import java.util.List;

public class ScrollTargetImpl extends TouchTargetController {

    public final RecyclerView recyclerView;
    public final StaticLayoutManager layoutManager;
    public final PullToRefreshView refreshView;
    public final IntSupplier<List<Object>> itemsProvider;
    public final boolean horizontal;

    public View.OnTouchListener touchListener;

    /**
     * Only interception is forwarded; once it returns true, the RecyclerView sends the rest of
     * that gesture to onTouchEvent here, which ignores it.
     */
    public RecyclerView.OnItemTouchListener itemTouchListener = new RecyclerView.OnItemTouchListener() {
        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            if (touchListener != null) {
                return touchListener.onTouch(rv, e);
            }
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {

        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

        }
    };

    public ScrollTargetImpl(RecyclerView rv, StaticLayoutManager layoutManager, PullToRefreshView refreshView,
                            IntSupplier<List<Object>> itemsProvider, boolean horizontal) {
        super(rv);
        this.recyclerView = rv;
        this.layoutManager = layoutManager;
        this.refreshView = refreshView;
        this.itemsProvider = itemsProvider;
        this.horizontal = horizontal;
    }

    @Override
    public <D> D findTarget(Class<D> targetClass, Point point) {
        Integer position = layoutManager.findItemAt(point);
        if (position != null) {
            Object item = itemsProvider.get().get(position);
            // Returns null when no item lies at the point, when the item is null, or when its
            // class is neither targetClass nor a subclass of it.
            if (item != null && targetClass.isAssignableFrom(item.getClass())) {
                return (D) item;
            }
        }
        return null;
    }

    @Override
    public Point adjustPoint(Point point, float displacement) {
        if (horizontal) {
            // Displacement is a fraction of the scroll range: with a range of 1000 and a
            // displacement of 0.25, the point moves 250 pixels along the axis.
            return new Point((int) (point.x + layoutManager.getScrollRange() * displacement), point.y);
        } else {
            return new Point(point.x, (int) (point.y + layoutManager.getScrollRange() * displacement));
        }
    }

    @Override
    public Context getContext() {
        return recyclerView.getContext();
    }

    @Override
    public Point toLocalPoint(float x, float y) {
        return new Point((int) x - recyclerView.getPaddingLeft(), (int) y - recyclerView.getPaddingTop());
    }

    @Override
    public Point toScreenPoint(float x, float y) {
        int[] loc = new int[2];
        recyclerView.getLocationOnScreen(loc);
        // Despite the name, this turns screen coordinates into local ones: x 300 on a view at
        // screen x 100 with left padding 20 gives 180.
        int lx = (int) (x - loc[0] - recyclerView.getPaddingLeft());
        int ly = (int) (y - loc[1] - recyclerView.getPaddingTop());
        return new Point(lx, ly);
    }

    @Override
    public float getScale() {
        // Divides the offset by the scroll range in float: an offset of 250 in a range of 1000
        // gives 0.25, and a zero range yields NaN or infinity instead of throwing.
        return (float)
                (horizontal ? layoutManager.getOffsetX() : layoutManager.getOffsetY()) /
                layoutManager.getScrollRange();
    }

    @Override
    public int getOrientation() {
        // Returns the content size in pixels along the axis, not an orientation constant.
        return horizontal ?
                recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight() :
                recyclerView.getHeight() - recyclerView.getPaddingTop() - recyclerView.getPaddingBottom();
    }

    @Override
    public boolean isEnabled() {
        return horizontal;
    }

    @Override
    public void onStart() {
        refreshView.setEnabled(true);
    }

    @Override
    public void onStop() {
        refreshView.setEnabled(false);
    }

    @Override
    public void setScrollOffset(int offset) {
        if (horizontal) {
            recyclerView.scrollBy(offset, 0);
        } else {
            recyclerView.scrollBy(0, offset);
        }
    }

    @Override
    public void bindTouchListener(View.OnTouchListener listener) {
        touchListener = listener;
        if (listener != null) {
            recyclerView.addOnItemTouchListener(itemTouchListener);
        } else {
            recyclerView.removeOnItemTouchListener(itemTouchListener);
        }
    }
}
