package unnamed;

import android.animation.ValueAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.ui.listview.ListView;

/**
 * Per-row record kept as the row view's LayoutParams. It holds the row's bounds, its data and
 * header item, and its translation state, and forwards bind, select and draw events to the
 * adapter. The layout setters and setData clear measured, so the next measure() lays the view out
 * again; while measured is true, measure() does nothing. The view's translation on each axis is a
 * base value plus an animated offset. The animators built here move only the offset, so a base set
 * through setTranslationX or setTranslationY survives an animation. The view is null until
 * createView runs, so that call must come before any translation, binding or measuring.
 */
public class ListItemRecord<H, D> extends ViewGroup.LayoutParams {

    public final ListView listView;
    public final ListItemAdapter<H, D> adapter;
    /**
     * Invariant: false after construction, after a change to left, top, right or height, and after
     * setData.
     */
    public boolean inited = false;
    public boolean dirty = false;
    public int height;
    public int left;
    public int top;
    public int right;
    public float offsetX;
    public float offsetY;
    public float translateX;
    public float translateY;
    /**
     * True after bindRow and false again after recycle; bindRow uses it to tell a first bind from
     * a repeat.
     */
    public boolean rowBound = false;
    @Deprecated
    public int legacyTop;
    public boolean measured = false;
    public D data;
    public H item;
    public int position;
    public boolean selected;
    public boolean pinned;
    /**
     * Built lazily, then reused by every animator that animateTranslateY creates.
     */
    public ValueAnimator.AnimatorUpdateListener translateYListener;
    public ValueAnimator.AnimatorUpdateListener translateXListener;

    public View view;

    public ListItemRecord(ListView listView, ListItemAdapter<H, D> adapter) {
        // Fills the parent on both axes; the row's real extent comes from left, top, right and
        // height.
        super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        this.listView = listView;
        this.adapter = adapter;
    }

    public void setLeft(int left) {
        this.left = left;
        measured = false;
    }

    public void setRight(int right) {
        this.right = right;
        measured = false;
    }

    public void setTranslationX(float translationX) {
        this.translateX = translationX;
        // Keeps the current animated offsetX on top of the new base value.
        view.setTranslationX(translateX + offsetX);
    }

    public void setTranslationY(float translationY) {
        this.translateY = translationY;
        view.setTranslationY(translateY + offsetY);
    }

    public void setTop(int top) {
        this.top = top;
        measured = false;
    }

    public void onTranslateXOffset(float offset) {
        this.offsetX = offset;
        // Stores the offset and re-applies it on top of the base translateX, so the two add up:
        // base 10 with offset -4 gives a view translation of 6.
        view.setTranslationX(translateX + offset);
    }

    public void onTranslateYOffset(float offset) {
        this.offsetY = offset;
        view.setTranslationY(translateY + offset);
    }

    private void onTranslateYUpdate(ValueAnimator animator) {
        onTranslateYOffset((float) animator.getAnimatedValue());
    }

    public float getTranslateXAnimation(ListView listView, float offset) {
        return adapter.getOffsetX(view, getItem(), getItemData(), listView, offset);
    }

    public float getTranslateYAnimation(ListView listView, float offset) {
        return adapter.getOffsetY(view, getItem(), getItemData(), listView, offset);
    }

    /**
     * On a repeat bind, onItemSelected runs first. The detach and attach calls then run on every
     * bind, in that order.
     */
    public void bindRow() {
        if (rowBound) {
            adapter.onItemSelected(view, getItem(), getItemData());
        }
        adapter.onItemDetached(view, getItem(), getItemData());
        adapter.onItemAttached(view, getItem(), getItemData());
        rowBound = true;
    }

    public void updateItem() {
        // The header item is looked up from the view, not from data.
        item = adapter.findHeader(view);
    }

    public ValueAnimator animateTranslateX(float to) {
        if (translateXListener == null) {
            translateXListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animator) {
                    onTranslateXOffset((float) animator.getAnimatedValue());
                }
            };
        }
        // Starts at the current offset, so a new animation continues from wherever an earlier one
        // stopped. The animator is returned unstarted, and the caller starts it.
        ValueAnimator anim = ValueAnimator.ofFloat(offsetX, to);
        anim.addUpdateListener(translateXListener);

        return anim;
    }

    public ValueAnimator animateTranslateY(float to) {
        if (translateYListener == null) {
            translateYListener = (animator) -> onTranslateYUpdate(animator);
        }
        ValueAnimator anim = ValueAnimator.ofFloat(offsetY, to);
        anim.addUpdateListener(translateYListener);

        return anim;
    }

    /**
     * Rebinds the view to new data and clears rowBound, so the next bindRow skips the
     * onItemSelected step.
     */
    public void recycle(D data) {
        setData(data);
        adapter.onBindItem(view, getItem(), getItemData());
        rowBound = false;
    }

    public ListItemAdapter<H, D> getAdapter() {
        return adapter;
    }

    public int getHeight() {
        return height;
    }

    public D getItemData() {
        return data;
    }

    public H getItem() {
        return item;
    }

    public int getLeft() {
        return left;
    }

    public float getScrolledLeft() {
        // Position relative to the visible area: a left of 300 with the scroller at x 120 gives
        // 180.
        return left - listView.getScroller().getXCurrent();
    }

    public float getScrolledTop() {
        return top - listView.getScroller().getYCurrent();
    }

    public int getRight() {
        return right;
    }

    public float getTranslationY() {
        return translateY;
    }

    public int getTop() {
        return top;
    }

    public float getTranslationX() {
        return offsetX;
    }

    public float getTranslationYOffset() {
        return offsetY;
    }

    public View createView(LayoutInflater inflater) {
        // The view is kept on this record; every later call that touches view depends on this one.
        view = adapter.inflateItem(inflater, listView);
        return view;
    }

    public boolean isMeasured() {
        return measured;
    }

    public boolean isSelectedRow() {
        return selected;
    }

    /**
     * The measured height is the height field minus top, so height acts as a bottom edge here: top
     * 100 with height 340 gives 240 px. The width is right minus left.
     */
    public void measure() {
        int width = right - left;
        int height = this.height - top;

        int wSpec = View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY);
        int hSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);

        if (!measured) {
            view.measure(wSpec, hSpec);
            // The view is laid out at its own origin; the bounds above only decide its size.
            view.layout(0, 0, width, height);
            measured = true;
        }
    }

    public void rebind() {
        adapter.onItemSelected(view, getItem(), getItemData());
    }

    public void attach(ListView listView) {
        adapter.onItemDrawn(view, getItem(), getItemData(), listView);
    }

    public void setHeight(int height) {
        this.height = height;
        measured = false;
    }

    public void setData(D data) {
        this.data = data;
        measured = false;
    }
}
