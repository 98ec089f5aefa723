/*
 * Displays a horizontally swipeable stack of media covers using six recycled MediaItemView
 * children, with a counter label drawn on top. All six are laid out at one centered spot. On each
 * frame, computeScroll reads the drag position, maps every nearby item onto a child and places it
 * with translation, scale and alpha. It also reorders drawing so the nearest item is on top.
 * settleScroll then snaps to the nearest item and fades the counter back in, after a drag has
 * faded it out. setItems must come before any scroll is computed, because items is read without a
 * null check.
 */
package com.brirotix.micollection.view;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.brirotix.R;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;

import java.util.List;

import unnamed.BadgeOverlayDrawer;
import unnamed.ContextColors;
import unnamed.GradientOverlayDecoration;
import unnamed.ImageFitRenderer;
import unnamed.MediaItem5;
import unnamed.NoOpItemDecoration;
import unnamed.PlaybackBehavior;
import unnamed.RoundedRectDecoration;
import unnamed.SharedState;
import unnamed.TouchScroller;
import unnamed.Utilities;

public final class MiCollectionCoverView extends ViewGroup {
    public interface OnPositionChangedListener {
        void onPositionChanged(int index);
    }

    public MiCollectionCoverView(Context context) {
        super(context);
        init(context);
    }

    public MiCollectionCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MiCollectionCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // While enabled, scrolling toward later items is always allowed. Scrolling back is refused
        // only on the first item.
        return (direction > 0 || currentIndex != 0) && isEnabled();
    }

    @Override
    public void computeScroll() {
        dragHelper.updateAll();
        // Each item occupies three times the spacing of scroll range.
        int current = dragHelper.getXCurrent() / 3;

        // Dividing by 3 puts current in spacing units per item, so index is the item at or before
        // the center. Example with spacing 30: position 135 gives current 45 and index 1, which is
        // 15 px past item 1.
        int index = current / spacing;
        // Once the position is at least half a spacing past index, the reverse table is used so
        // the following item is drawn on top. At current 45 with spacing 30 the difference is -15,
        // which equals -15, so reverse applies.
        int[] drawOrder = (index * spacing - current) <= -spacing / 2
                ? REVERSE_DRAW_ORDER
                : FORWARD_DRAW_ORDER;

        // Walks six neighbouring items from index - 2 to index + 3. Item k always lands in child k
        // % 6, so a child keeps its item as long as that item stays in the window.
        int offset = index - 3 + 1;
        for (int i = 0, cnt = 6; i < cnt; offset++, i++) {
            int childIdx = (offset + 6) % 6;
            if (childIdx < 0) {
                continue;
            }

            View child = getChildAt(childIdx);
            // Window position 2 is the item at index. It takes the last draw slot in forward
            // order, and position 3 takes it in reverse order.
            this.drawOrder[drawOrder[i]] = childIdx;

            if (offset >= 0 && offset < items.size()) {
                int distance = offset * spacing - current;
                // Scale shrinks by twice the distance over the child height, so height 300 and
                // distance 30 give 0.8. hOffset pushes the shrunken cover outward by half its lost
                // width. Alpha drops by a third per spacing of distance, so distance 30 with
                // spacing 30 gives about 0.67.
                float scale = 1f - 2 * Math.abs(distance) / (float) child.getHeight();

                float hOffset = distance + Math.signum(distance) * (1 - scale) * child.getWidth() / 2f;
                float alpha = 1f - Math.abs(distance) / 3f / spacing;

                child.setTranslationX(hOffset);
                child.setScaleX(scale);
                child.setScaleY(scale);
                child.setAlpha(alpha);
                child.setVisibility(VISIBLE);
                child.setEnabled(isEnabled() && offset == index);

                ((MediaItemView) child).setMediaItemInfo(items.get(offset));
            } else {
                child.setVisibility(INVISIBLE);
            }
        }

        if (index >= -4) {
            currentIndex = index;

            OnPositionChangedListener listener = this.listener;
            if (listener != null) {
                // The listener receives getAlignedOffset, which is the drag position rounded down
                // to a multiple of 3 * spacing, not the item index.
                listener.onPositionChanged(getAlignedOffset());
            }

            settleScroll();
        }
    }

    public final void settleScroll() {
        // Acts only when the scroller is idle and untouched, so it never fights an active drag or
        // animation.
        if (dragHelper.isSettled() && !dragHelper.isTouchHeld() && !dragHelper.isAnimating()) {
            if (dragHelper.getXCurrent() % (spacing * 3) != 0) {
                int offset = dragHelper.getXCurrent() % (spacing * 3);
                // Snaps to the nearer boundary, with ties going forward. Example with spacing 30:
                // boundaries fall every 90, position 135 leaves 45, and 45 < 45 fails, so it
                // animates +45 to 180.
                if (offset < spacing * 3 - offset) {
                    dragHelper.animateBy(-offset, 0);
                } else {
                    dragHelper.animateBy(spacing * 3 - offset, 0);
                }
            } else if (showCounter && counterHidden && currentIndex < items.size()) {
                counterHidden = false;
                counterView.animate()
                        .alpha(1)
                        .setDuration(100)
                        .setInterpolator(new DecelerateInterpolator());
            }
        }
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Entries 0 to 5 are refilled by every computeScroll and entry 6 is set once in init, so
        // the counter is always drawn last.
        return drawOrder[i];
    }

    public MediaItem5 getCurrentItem() {
        // Returns null before the first computeScroll, while currentIndex is still
        // Integer.MIN_VALUE, and whenever the position is outside the list.
        if (currentIndex >= 0 && currentIndex < items.size()) {
            return items.get(currentIndex);
        }
        return null;
    }

    public int getCurrentItemIndex() {
        return currentIndex;
    }

    public final void init(Context context) {
        dragHelper = new GestureHandler(context);
        dragHelper.setEdgeEnabled(true, false);
        dragHelper.setFriction(10f);
        dragHelper.setPressedView(this);

        // spacing is the base unit: it sets the gap between covers, and three of it make up one
        // item's share of the scroll range.
        spacing = Utilities.dpToPx(getResources(), 10);

        SharedState.Builder builder = new SharedState.Builder(context);
        builder.setDecorations(new SharedState[]{
                new RoundedRectDecoration(builder, 2f, ContextColors.getColor(context, R.color.main_background)),
                new PlaybackBehavior(builder),
                new ImageFitRenderer(builder, true).setXfermode(PorterDuff.Mode.SRC_IN),
                new BadgeOverlayDrawer(builder),
                new GradientOverlayDecoration(builder).setBlendMode(PorterDuff.Mode.SRC_ATOP),
                new NoOpItemDecoration()
        });

        for (int i = 0, cnt = 6; i < cnt; i++) {
            MediaItemView view = new MediaItemView(context);
            view.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            view.setSharedState(builder);
            view.setForeground(ContextColors.getDrawable(context, R.drawable.media_item_foreground));
            addView(view);
        }

        LayoutInflater.from(context).inflate(R.layout.collection_counter, this, true);

        // Inflating with attachToRoot true appends the counter after the six covers, so it is
        // child 6.
        int counterIdx = getChildCount() - 1;
        counterView = (TextView) getChildAt(counterIdx);
        counterView.setVisibility(GONE);

        drawOrder[counterIdx] = counterIdx;

        setChildrenDrawingOrderEnabled(true);
    }

    public void abortScroll() {
        dragHelper.stop();
    }

    public void scrollToIndex(int pos) {
        dragHelper.scrollToPosition(pos, 0f);
    }

    public int getAlignedOffset() {
        return dragHelper.getXCurrent() - dragHelper.getXCurrent() % (spacing * 3);
    }

    public final void updateCounter(boolean show) {
        boolean visible = counterText != null && show;
        counterView.setVisibility(visible ? VISIBLE : GONE);

        if (visible) {
            counterView.setText(String.valueOf(counterText));
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.onInterceptTouchEvent2(ev);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int childHeight;
        int childWidth;

        // With ratio 1 the covers are square and fill the height inside the padding. Otherwise
        // they take the width minus six spacings and derive their height from it.
        if (ratio == 1f) {
            childHeight = getHeight() - getPaddingTop() - getPaddingBottom();
            childWidth = (int) (ratio * childHeight);
        } else {
            childWidth = getWidth() - getPaddingLeft() - getPaddingRight() - spacing * 6;
            childHeight = (int) ((1f / ratio) * childWidth);
        }

        // Every cover gets the same centered rectangle. computeScroll spreads them apart with
        // translation only.
        int childLeft = (getWidth() + getPaddingLeft() - getPaddingRight() - childWidth) / 2;
        int centerX = (getWidth() + getPaddingLeft() - getPaddingRight()) / 2;
        int childTop = getPaddingTop();

        for (int i = 0, cnt = 6; i < cnt; i++) {
            View child = getChildAt(i);

            child.measure(
                    MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
        }

        if (showCounter) {
            counterView.measure(
                    MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.AT_MOST),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.AT_MOST));

            int counterWidth = counterView.getMeasuredWidth();
            int counterHeight = counterView.getMeasuredHeight();

            // Center gravity puts the counter under the middle of the cover. Any other value
            // aligns it to the cover's right edge. In both cases it sits along the cover's bottom
            // edge.
            int counterLeft = counterOrientation == Gravity.CENTER
                    ? centerX - counterWidth / 2
                    : childLeft + childWidth - counterWidth;
            int counterRight = counterOrientation == Gravity.CENTER
                    ? centerX + counterWidth / 2
                    : childLeft + childWidth;
            counterView.layout(counterLeft, childTop + childHeight - counterHeight, counterRight,
                    childTop + childHeight);
        }

        invalidate();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        if (ratio == 1f) {
            // Here height holds the horizontal size and width the vertical one. Example with ratio
            // 1, height spec 300, no padding and spacing 30: the view measures 480 wide by 300
            // high.
            width = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
            height = (int) (ratio * width) + spacing * 6;
        } else {
            height = MeasureSpec.getSize(widthMeasureSpec) - getPaddingRight() - getPaddingLeft();
            width = (int) ((1f / ratio) * height);
        }

        setMeasuredDimension(
                height + getPaddingLeft() + getPaddingRight(),
                width + getPaddingTop() + getPaddingBottom()
        );
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return dragHelper.onTouchEvent2(e);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallow) {
        super.requestDisallowInterceptTouchEvent(disallow);
        // When a descendant claims the gesture, the drag helper drops its touch so the two never
        // scroll at once.
        if (disallow) {
            dragHelper.cancelTouch();
        }
    }

    public void setChecked(boolean selected) {
        for (int i = 0; i < 6; i++) {
            ((MediaItemView) getChildAt(i)).setChecked(selected);
        }
    }

    public void setCounterOrientation(int orientation) {
        counterOrientation = orientation;
    }

    public void setCounterTextColor(int color) {
        counterView.setTextColor(color);
    }

    public void setItems(List<MediaItem5> items, String counterText) {
        this.items = items;
        this.counterText = counterText;

        // Each item takes 3 * spacing of scroll range, so the last item sits at spacing * (n - 1)
        // * 3. Example: 5 items with spacing 30 give 360.
        int last = spacing * (items.size() - 1) * 3;
        dragHelper.setBounds(0, 0, last, 0);

        updateCounter(true);

        invalidate();
    }

    public void setListener(MiCollectionCoverView.OnPositionChangedListener listener) {
        this.listener = listener;
    }

    public void setRatio(float ratio) {
        this.ratio = ratio;
    }

    public void setScrollImmediately(boolean scrollImmediately) {
        this.scrollImmediately = scrollImmediately;
    }

    public void setSelectionMode(boolean selectable) {
        for (int i = 0; i < 6; i++) {
            ((MediaItemView) getChildAt(i)).setCheckable(selectable);
        }
    }

    public final class GestureHandler extends TouchScroller {
        @Override
        public void onAccumulatedOffset(float dx, float dy) {
            // A drag starts only past the touch slop and only in a direction canScrollHorizontally
            // allows. That direction is the opposite sign of dx.
            if (Math.abs(dx) > getTouchSlop() && MiCollectionCoverView.this.canScrollHorizontally(-(int) dx)) {
                startScroll();
            }
        }

        @Override
        public void onDown(MotionEvent e) {
            if (scrollImmediately) {
                beginScroll();
            }
        }

        @Override
        public void onGestureEnd(MotionEvent e) {
            // A scroll that moved less than the touch slop in total counts as a tap and shows the
            // pressed state.
            if (isScrolling() && scrollDistance < getTouchSlop()) {
                showPressedState();
            }
        }

        @Override
        public void onPositionChanged(int x, int y, boolean finished) {
            scrollDistance += Math.abs(x) + Math.abs(y);
            MiCollectionCoverView.this.invalidate();
        }

        @Override
        public void onScrollBegin() {
            // Keeps ancestors from taking over the gesture once this view starts scrolling.
            MiCollectionCoverView.this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        @Override
        public void onScrollEnd() {
            settleScroll();
        }

        @Override
        public void onScrolledBy(int dx, int dy) {
            scrollDistance += Math.abs(dx) + Math.abs(dy);
        }

        @Override
        public void onScrollStarted() {
            // Resets the distance used to tell a tap from a drag, then fades the counter out.
            // settleScroll fades it back in.
            scrollDistance = 0;

            if (showCounter && !counterHidden && counterView.getVisibility() == VISIBLE) {
                counterHidden = true;
                counterView.animate()
                        .alpha(0)
                        .setDuration(100)
                        .setInterpolator(new AccelerateInterpolator());
            }
        }

        @Override
        public void onSettled() {
            settleScroll();
        }

        @Override
        public boolean shouldLongPress(MotionEvent e) {
            return MiCollectionCoverView.this.performLongClick();
        }

        @Override
        public void onPressReleased() {
            MiCollectionCoverView.this.performClick();
        }

        public GestureHandler(Context context) {
            super(context);
        }

        public int scrollDistance;
    }

    /**
     * Indexed by window position, from index - 2 to index + 3. Each value is that child's slot in
     * the draw order, so the item nearest the center is drawn above the rest.
     */
    public static final int[] FORWARD_DRAW_ORDER = {1, 3, 5, 4, 2, 0};
    public static final int[] REVERSE_DRAW_ORDER = {0, 2, 4, 5, 3, 1};

    public final int[] drawOrder = new int[8];

    public OnPositionChangedListener listener;
    public List<MediaItem5> items;
    public String counterText;
    public TouchScroller dragHelper;

    public float ratio = 1f;
    public boolean scrollImmediately = false;

    public int currentIndex = Integer.MIN_VALUE;
    public TextView counterView;

    public int counterOrientation = Gravity.RIGHT;
    public boolean showCounter = true;
    /**
     * True from the moment a drag fades the counter out until settleScroll fades it back in.
     */
    public boolean counterHidden = false;

    public int spacing;
}
