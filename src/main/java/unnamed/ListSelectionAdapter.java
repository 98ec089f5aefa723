package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

import com.brirotix.ui.listview.ListView;

/**
 * Lets a drag selection run over a ListView, as ScrollTargetImpl does over a RecyclerView: points
 * are turned into layout positions, the items under them are found in the list's layout, and the
 * list scrolls by itself while the finger selects.
 */
public class ListSelectionAdapter extends TouchTargetController {

    public final ListView listView;

    public ListSelectionAdapter(ListView listView) {
        super(listView);
        this.listView = listView;
    }

    @Override
    public <D> D findTarget(Class<D> type, Point point) {
        return listView.findItemAt(type, point);
    }

    /**
     * Moves the point by the share of the scroll range that has been scrolled.
     */
    @Override
    public Point adjustPoint(Point point, float displacement) {
        if (listView.horizontal) {
            return new Point((int) (point.x + listView.scrollRange * displacement), point.y);
        } else {
            return new Point(point.x, (int) (point.y + listView.scrollRange * displacement));
        }
    }

    @Override
    public Context getContext() {
        return listView.getContext();
    }

    @Override
    public Point toLocalPoint(float x, float y) {
        return new Point((int) x - listView.getPaddingLeft(), (int) y - listView.getPaddingTop());
    }

    @Override
    public Point toScreenPoint(float x, float y) {
        int[] location = new int[2];
        listView.getLocationOnScreen(location);
        return new Point((int) (x - location[0] - listView.getPaddingLeft()),
                (int) (y - location[1] - listView.getPaddingTop()));
    }

    /**
     * The share of the scroll range scrolled so far; 0 when nothing scrolls.
     */
    @Override
    public float getScale() {
        return listView.scrollRange > 0 ? (float) listView.getScrollPosition() / listView.scrollRange : 0f;
    }

    @Override
    public int getOrientation() {
        return listView.horizontal
                ? listView.getWidth() - listView.getPaddingLeft() - listView.getPaddingRight()
                : listView.getHeight() - listView.getPaddingTop() - listView.getPaddingBottom();
    }

    @Override
    public boolean isEnabled() {
        return listView.horizontal;
    }

    /**
     * The finger scrolls the list again once the selection drag is over.
     */
    @Override
    public void onStart() {
        listView.setScrollEnabled(true);
    }

    @Override
    public void onStop() {
        listView.setScrollEnabled(false);
    }

    @Override
    public void setScrollOffset(int offset) {
        listView.scrollRelative(offset, false, true);
    }

    @Override
    public void bindTouchListener(View.OnTouchListener listener) {
        listView.setOnInterceptTouchEventListener(listener != null ? event -> listener.onTouch(listView, event) : null);
    }
}
