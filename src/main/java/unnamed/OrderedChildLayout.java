package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * Force drawing the child views in the specified order where the first child will be displayed on top of the rest.
 */
public class OrderedChildLayout extends ViewGroup {
    public TimelineLayout.SectionRow layoutState = null;

    public OrderedChildLayout(Context context) {
        super(context);
        setChildrenDrawingOrderEnabled(true);
    }

    public void setLayoutState(TimelineLayout.SectionRow layoutState) {
        // Identity check: passing the same object after changing its contents does not update
        // visibility or layout.
        if (this.layoutState != layoutState) {
            this.layoutState = layoutState;
            // Children past capacity (slot 0 and one slot per cell) become GONE; a null state
            // hides them all.
            int numVisible = layoutState == null ? 0 : layoutState.capacity + 1;
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).setVisibility(i < numVisible ? VISIBLE : GONE);
            }
            requestLayout();
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutState != null) {
            // bounds holds four ints per child: left, top, right, bottom. Child 2 reads
            // bounds[8..11]. The horizontal margin shifts both x edges. There must be more than
            // capacity children.
            for (int i = 0, n = layoutState.capacity + 1; i < n; i++) {
                int hmargin = layoutState.horizontalMargin;
                int[] pos = layoutState.bounds;
                int x1 = pos[i << 2] + hmargin;
                int y1 = pos[(i << 2) + 1];
                int x2 = pos[(i << 2) + 2] + hmargin;
                int y2 = pos[(i << 2) + 3];

                View child = getChildAt(i);
                child.measure(
                        MeasureSpec.makeMeasureSpec(x2 - x1, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(y2 - y1, MeasureSpec.EXACTLY));
                child.layout(x1, y1, x2, y2);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Takes the size the parent offers; children do not affect it.
        int w = MeasureSpec.getSize(widthMeasureSpec);
        int h = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_POINTER_DOWN) {
            return super.onTouchEvent(event);
        }

        // Down events that start in the side margins are not handled.
        return (layoutState == null || (event.getX() >= layoutState.horizontalMargin && event.getX() <= (getWidth() - layoutState.horizontalMargin))) &&
                super.onTouchEvent(event);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Reverses the order, so child 0 is drawn last and sits on top. Three children draw 2, 1,
        // 0.
        return childCount - i - 1;
    }
}
