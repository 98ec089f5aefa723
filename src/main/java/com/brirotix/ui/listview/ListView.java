/*
 * Lays out list items on a scrollable canvas and keeps a pool of child views matched to it.
 * setData stores the data and marks a layout as pending. computeScroll, which runs during drawing,
 * then has the attached ScrollPositionHelper build a fresh LayoutCanvas in performLayout, applies
 * any queued scroll request, and calls layoutChildren to give each slot in the visible range (plus
 * an optional margin) a child view. Scrolling lives in a ListScroller, a TouchScroller subclass,
 * whose callbacks drive the edge glows, the listener dispatchers and an optional
 * TimelineController. Children are reused per adapter, carry their state in ListItemRecord layout
 * params, are placed by translation rather than in onLayout, and are drawn in the order kept by
 * childOrder. Saved state waits in bundles until a layout builder and a built layout can use it.
 */
package com.brirotix.ui.listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.EdgeEffect;

import com.brirotix.ui.components.ContentFrame;

import java.util.ArrayList;
import java.util.Objects;

import unnamed.AppLog;
import unnamed.ChildOrder;
import unnamed.ContentTypeStyleables;
import unnamed.Disposable;
import unnamed.ItemAnimator;
import unnamed.LayoutCanvas;
import unnamed.ListItemAdapter;
import unnamed.ListItemRecord;
import unnamed.ListViewHandle;
import unnamed.PlaceholderSizer;
import unnamed.ResultCallback;
import unnamed.ScrollPositionHelper;
import unnamed.NullSafeStrings;
import unnamed.TimelineController;
import unnamed.TouchScroller;
import unnamed.ViewPaddingHelper;
import unnamed.ViewSlot;
import unnamed.ViewUtils;

/**
 * Children enter only through attachChildView. Every public addView and remove overload throws, so
 * each child's layout params can be cast to ListItemRecord without a check.
 */
public class ListView extends ViewGroup {
    /**
     * Keys of the Bundle that onSaveInstanceState builds and onRestoreInstanceState reads back:
     * the ViewGroup's own state, the scroll bundle filled by the layout builder, and the layout
     * builder's state.
     */
    private static final String STATE_SUPER = "superState";
    private static final String STATE_SCROLL = "scrollState";
    private static final String STATE_LAYOUT = "layoutState";

    /**
     * Interface definition for a listener that receives scroll events.
     */
    public interface ScrollListener {
        /**
         * As dispatchScrollEvents calls it, position is the current axis coordinate and range is
         * scrollRange. delta and targetDelta are the current and target coordinates minus
         * totalScrollDelta, so scroll shifts made by layout passes are removed. For example, after
         * a relayout shifted the scroll by 50, a position of 250 reports a delta of 200.
         */
        void onScrollUpdate(int position, int range, int delta, boolean scrolling, int targetDelta);
        /**
         * ListScroller sends the axis velocity once when a fling starts. It sends 0 when a gesture
         * ends or is cancelled without a fling having been reported.
         */
        void onVelocityChanged(float velocity);
    }

    /**
     * Empty implementation of the {@link ScrollListener} interface which you can
     * extend from instead of implementing all of the interface methods.
     */
    public static class ScrollListenerAdapter implements ScrollListener {
        @Override public void onScrollUpdate(int position, int range, int delta, boolean scrolling, int targetDelta) {
            // No-op
        }

        @Override public void onVelocityChanged(float velocity) {
            // No-op
        }
    }

    /**
     * Fans each event out to the listeners in the order they were added; a listener added twice is
     * called twice. The loops use an ArrayList iterator, so listeners must not add or remove
     * themselves from inside a callback, or the iteration throws ConcurrentModificationException.
     */
    public static class ScrollDispatcher implements ScrollListener {
        public final ArrayList<ScrollListener> listeners = new ArrayList<>();

        public void addListener(ScrollListener listener) {
            listeners.add(listener);
        }

        /**
         * ArrayList.remove(Object) drops only the first equal entry.
         */
        public void removeListener(ScrollListener listener) {
            listeners.remove(listener);
        }

        @Override
        public void onScrollUpdate(int position, int range, int delta, boolean scrolling, int targetDelta) {
            for (ScrollListener listener : listeners) {
                listener.onScrollUpdate(position, range, delta, scrolling, targetDelta);
            }
        }

        @Override
        public void onVelocityChanged(float velocity) {
            for (ScrollListener listener : listeners) {
                listener.onVelocityChanged(velocity);
            }
        }
    }

    /**
     * Forwards the new LayoutCanvas to each listener after every layout pass that computeScroll
     * runs. This class has no removal method.
     */
    public static class LayoutDispatcher implements LayoutListener {
        public final ArrayList<LayoutListener> listeners = new ArrayList<>();

        public void addListener(LayoutListener listener) {
            listeners.add(listener);
        }

        @Override
        public void onLayoutChanged(LayoutCanvas layout) {
            for (LayoutListener listener : listeners) {
                listener.onLayoutChanged(layout);
            }
        }
    }

    /**
     * Receives the axis coordinate from ListScroller.onPositionChanged and from
     * dispatchScrollEvents, and repeats it to every registered callback.
     */
    public static class ScrollPositionDispatcher implements ResultCallback<Integer> {
        public final ArrayList<ResultCallback<Integer>> listeners = new ArrayList<>();

        @Override
        public void onResult(Integer result) {
            for (ResultCallback<Integer> listener : listeners) {
                listener.onResult(result);
            }
        }

        /**
         * The returned Disposable removes exactly this registration. The disposed flag makes a
         * second dispose() a no-op, so it cannot remove a duplicate registration of the same
         * listener.
         */
        public Disposable addListener(final ResultCallback<Integer> listener) {
            listeners.add(listener);
            return new Disposable() {
                public boolean disposed;

                @Override
                public boolean isDisposed() {
                    return disposed;
                }

                @Override
                public void dispose() {
                    if (!disposed) {
                        disposed = true;
                        listeners.remove(listener);
                    }
                }
            };
        }
    }

    /**
     * Entry of the discrete scroll data, see {@link #setDiscreteData(DiscreteItem[])}.
     */
    public static class DiscreteItem {
        /** Position of the item. */
        public final int index;

        public final Object data = null;

        public final ListItemAdapter type = null;

        public DiscreteItem(int index) {
            this.index = index;
        }
    }

    /** Current layout. */
    public LayoutCanvas layout = new LayoutCanvas();

    /**
     * Layout that was used last time. Used during the transition to the new layout.
     */
    public LayoutCanvas previousLayout;

    /** Visible slots that still need a view. */
    public final ArrayList<ViewSlot> pendingItems = new ArrayList<>();

    /**
     * Drawing order of the children.
     */
    public final ChildOrder childOrder = new ChildOrder();

    /**
     * One dispatcher of each kind per view. Listeners are added through addScrollListener,
     * addLayoutListener and addScrollPositionListener.
     */
    public final ScrollDispatcher scrollDispatcher = new ScrollDispatcher();
    public final LayoutDispatcher layoutDispatcher = new LayoutDispatcher();
    public final ScrollPositionDispatcher scrollPositionDispatcher = new ScrollPositionDispatcher();

    /**
     * Scratch rectangles reused for every animateMove call in updateChildViews and bindChildView.
     * Each is refilled just before the call, holding the old bounds (shifted by the layout pass's
     * scroll delta) and the new slot bounds.
     */
    public final Rect oldRect = new Rect();
    public final Rect newRect = new Rect();

    /**
     * Receives pinch zoom gestures.
     */
    public interface PinchListener {
        void onZoomOut();
        void onZoomIn();
    }

    /** Notified when a touch gesture starts and ends. */
    public interface TouchListener {
        void onPressed(ListView listView);
        void onReleased(ListView listView);
    }

    /** Interface definition for a class that listens for layout changed events. */
    public interface LayoutListener {
        void onLayoutChanged(LayoutCanvas layout);
    }

    /** Scroller that forwards its events to the list. */
    public class ListScroller extends TouchScroller {

        /** Pinch distance at the start of the gesture. */
        public float pinchBaseline = 0.0F;

        /**
         * Set by onDown and cleared by whichever of onGestureEnd, onCancelGesture or
         * onFlingAnimating comes first. This makes velocity and timeline notifications happen once
         * per gesture.
         */
        public boolean gestureActive = false;

        public ListScroller(Context context) {
            super(context);
        }

        /**
         * The scroller may fling on touch-down only while a timeline controller is attached and
         * reports itself active.
         */
        @Override
        public boolean canFlingOnDown() {
            return getTimelineControllerOf(ListView.this) != null && getTimelineControllerOf(ListView.this).isActive();
        }

        /**
         * Once this list starts scrolling, it asks its parent to stop intercepting so ancestors
         * cannot take over the gesture.
         */
        @Override public void onScrollBegin() {
            ListView.this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        /**
         * Does nothing while the content fits (scrollRange zero or less). Otherwise the sign of
         * the delta along the scroll axis picks the edge: negative means past the start, positive
         * past the end. That glow absorbs the fling velocity, and invalidate lets draw() render
         * it.
         */
        @Override public void onOverscroll(int velocity, int dx, int dy) {
            int range = getScrollRangeOf(ListView.this);
            if (range <= 0)
                return;

            int delta = isHorizontalOf(ListView.this) ? dx : dy;
            if (delta < 0) {
                if (getEndEdgeEffect(ListView.this) != null) {
                    getStartEdgeEffect(ListView.this).onAbsorb(velocity);
                    ListView.this.invalidate();
                }
            } else if (delta > 0) {
                if (getEndEdgeEffect(ListView.this) != null) {
                    getEndEdgeEffect(ListView.this).onAbsorb(velocity);
                    ListView.this.invalidate();
                }
            }
        }

        /**
         * Turns a drag past the edge into a glow pull: the axis delta divided by the view height.
         * For example, dragging 30 px past the start of a 600 px tall list pulls the start glow by
         * 0.05. On API 21 and later, the pointer's position across the axis is passed as well. The
         * end glow gets 1 minus that fraction because draw() rotates it half a turn.
         */
        @Override
        public void onScrolledBy(int dx, int dy) {
            int range = getScrollRangeOf(ListView.this);
            if (range <= 0) return;

            int delta = isHorizontalOf(ListView.this) ? dx : dy;
            // Pointer position across the scroll axis, as a fraction of the view size
            float invMaxSize = isHorizontalOf(ListView.this)
                    ? getScrollerOf(ListView.this).getLastY() / ListView.this.getHeight()
                    : getScrollerOf(ListView.this).getLastX() / ListView.this.getWidth();

            if (delta < 0) {
                if (getStartEdgeEffect(ListView.this) != null) {
                    if (Build.VERSION.SDK_INT >= 21)
                        getStartEdgeEffect(ListView.this).onPull(-delta / (float) ListView.this.getHeight(), invMaxSize);
                    else
                        getStartEdgeEffect(ListView.this).onPull(-delta / (float) ListView.this.getHeight());
                    ListView.this.invalidate();
                }
            } else if (delta > 0) {
                if (getEndEdgeEffect(ListView.this) != null) {
                    if (Build.VERSION.SDK_INT >= 21)
                        getEndEdgeEffect(ListView.this).onPull(delta / (float) ListView.this.getHeight(), 1f - invMaxSize);
                    else
                        getEndEdgeEffect(ListView.this).onPull((float) delta / ListView.this.getHeight());
                    ListView.this.invalidate();
                }
            }
        }

        /**
         * Notifies the touch listener first. A velocity of 0 is reported only if no fling already
         * consumed gestureActive, and the timeline is told the user scroll ended on every gesture
         * end.
         */
        @Override
        public void onGestureEnd(MotionEvent event) {
            if (getTouchListenerOf(ListView.this) != null)
                getTouchListenerOf(ListView.this).onReleased(ListView.this);
            if (gestureActive) {
                gestureActive = false;
                getScrollDispatcherOf(ListView.this).onVelocityChanged(0.0F);
            }
            if (getTimelineControllerOf(ListView.this) != null)
                getTimelineControllerOf(ListView.this).onUserScrollEnd();
        }

        /**
         * Unlike onGestureEnd, this does not call onReleased, and it notifies the timeline only
         * while the gesture was still active.
         */
        @Override
        public void onCancelGesture(MotionEvent event) {
            if (gestureActive) {
                gestureActive = false;
                getScrollDispatcherOf(ListView.this).onVelocityChanged(0.0F);
                if (getTimelineControllerOf(ListView.this) != null)
                    getTimelineControllerOf(ListView.this).onUserScrollEnd();
            }
        }

        @Override
        public void onTouchStart() {
            ListView.this.getParent().requestDisallowInterceptTouchEvent(true);
        }

        /**
         * Starts scrolling once movement along the scroll axis passes the touch slop. With a
         * timeline controller, a cross-axis drag past the slop also starts it when the direction
         * would toggle the timeline: isOpened() != dx < 0 holds for a leftward drag while closed,
         * or a rightward one while open. Example: closed timeline, dx = -20, slop 8 starts a
         * scroll even in a vertical list.
         */
        @Override public void onAccumulatedOffset(float dx, float dy) {
            float dd = isHorizontalOf(ListView.this) ? dx : dy;
            if (Math.abs(dd) > getTouchSlop() || (getTimelineControllerOf(ListView.this) != null &&
                    Math.abs(dx) > getTouchSlop() &&
                        getTimelineControllerOf(ListView.this).isOpened() != dx < 0.0F))
                startScroll();
        }

        /**
         * Fires only once the pinch span has moved more than 100 px from the baseline saved in
         * onPinchStart. A scale above 1.01 means zoom in, below 0.99 zoom out, and values in
         * between do nothing. The baseline is not updated here, so one long pinch can fire several
         * times.
         */
        @Override public void onZoom(float contentScale, PointF center, float diff) {
            if ((getPinchListenerOf(ListView.this) != null)
                    && (Math.abs(diff - pinchBaseline) > 100.0F))
                if (contentScale > 1.01F)
                    getPinchListenerOf(ListView.this).onZoomIn();
                else if (contentScale < 0.99F)
                    getPinchListenerOf(ListView.this).onZoomOut();
        }

        @Override public void onPinchStart(float start) {
            pinchBaseline = start;
        }

        /**
         * When an active timeline is attached, a touch-down starts scrolling immediately and
         * reports the current y to the timeline with changed set to true.
         */
        @Override public void onDown(MotionEvent event) {
            gestureActive = true;

            if (getTouchListenerOf(ListView.this) != null)
                getTouchListenerOf(ListView.this).onPressed(ListView.this);
            if (getTimelineControllerOf(ListView.this) != null
                    && getTimelineControllerOf(ListView.this).isActive()) {
                startScroll();
                getTimelineControllerOf(ListView.this).onListScrolled(getYCurrent(), true);
            }
        }

        /**
         * Handles the first fling callback of a gesture. It reports the axis velocity and, with a
         * timeline attached, opens it when the vertical velocity passes 1000 dp per second. On a
         * density-2 screen that is 2000 px/s.
         */
        @Override public void onFlingAnimating(float velocityX, float velocityY, float dx, float dy) {
            if (gestureActive) {
                gestureActive = false;
                getScrollDispatcherOf(ListView.this).onVelocityChanged(isHorizontalOf(ListView.this) ? velocityX : velocityY);
                if (getTimelineControllerOf(ListView.this) != null) {
                    float factor = ListView.this.getResources().getDisplayMetrics().density * 1000.0F;
                    if (Math.abs(velocityY) > factor)
                        getTimelineControllerOf(ListView.this).setOpened(true, true);
                }
            }
        }

        /**
         * During a scroll, a mostly horizontal motion (|velocityX| > |velocityY|) drags the
         * timeline by the horizontal velocity.
         */
        @Override
        public void onScrolled(float dx, float dy, float velocityX, float velocityY) {
            if (getScrollerOf(ListView.this).isScrolling() && getTimelineControllerOf(ListView.this) != null) {
                if (Math.abs(velocityX) > Math.abs(velocityY))
                    getTimelineControllerOf(ListView.this).dragBy(velocityX);
            }
        }

        /**
         * Acts only when the scroller is neither flinging nor unsettled. It then fires the
         * deprecated settled callback, releases both glows so they fade out, and ends the
         * timeline's user scroll.
         */
        @Override
        public void onStopped() {
            if (!isScrolling() && getScrollerOf(ListView.this).isSettled()) {
                if (getScrollListenerOf(ListView.this) != null)
                    getScrollListenerOf(ListView.this).onScrollSettled();

                if (getStartEdgeEffect(ListView.this) != null) {
                    getStartEdgeEffect(ListView.this).onRelease();
                    ViewUtils.postInvalidateOnAnimation(ListView.this);
                }
                if (getEndEdgeEffect(ListView.this) != null) {
                    getEndEdgeEffect(ListView.this).onRelease();
                    ViewUtils.postInvalidateOnAnimation(ListView.this);
                }

                if (getTimelineControllerOf(ListView.this) != null)
                    getTimelineControllerOf(ListView.this).onUserScrollEnd();
            }
        }

        /**
         * Invalidating makes computeScroll run again, so children are placed at the settled
         * position.
         */
        @Override
        public void onSettled() {
            ListView.this.invalidate();
        }

        /**
         * Runs on each scroller position change. It sends the axis coordinate to the position
         * listeners, shows the scrollbars, and gives the timeline startOffset plus y. The
         * invalidate makes computeScroll reposition the children.
         */
        @Override
        public void onPositionChanged(int x, int y, boolean changed) {
            getScrollPositionDispatcherOf(ListView.this).onResult(!isHorizontalOf(ListView.this) ? y : x);
            awakenScrollBarsOf(ListView.this);
            if (getTimelineControllerOf(ListView.this) != null)
                getTimelineControllerOf(ListView.this).onListScrolled(getStartOffsetOf(ListView.this) + y, changed);
            ListView.this.invalidate();
        }
    }

    /** Orders the children by position, then disappearing state, then running animation. */
    public final PlaceholderSizer childComparator = new PlaceholderSizer() {
        // Works like a comparator over child indices, for childOrder.sort in computeScroll, whose
        // order getChildDrawingOrder returns. Lower position sorts first. Among equal positions,
        // items that are not dirty come before dirty ones, then items without a running animation
        // come before animated ones. Both indices must name existing children.
        @Override
        public int computeSize(int lhs, int rhs) {
            ListItemRecord setting1 = getItemParams(lhs);
            ListItemRecord setting2 = getItemParams(rhs);

            if (setting1.position < setting2.position) return -1;
            if (setting1.position > setting2.position) return 1;

            if (setting1.dirty != setting2.dirty)
                return setting1.dirty ? 1 : -1;

            boolean running1 = getChildAt(lhs).getAnimation() != null;
            boolean running2 = getChildAt(rhs).getAnimation() != null;
            if (running1 != running2)
                return running1 ? 1 : -1;

            return 0;
        }
    };

    /** If true, the child order must be sorted again. */
    public boolean needsSort = false;

    /**
     * Null when the style turns automatic glow off, which is why every use checks for null.
     */
    public EdgeEffect startEdgeEffect;
    public EdgeEffect endEdgeEffect;
    /**
     * Last content size seen by onLayout. The glows are resized and a relayout is marked only when
     * it changes.
     */
    public int lastContentWidth, lastContentHeight;

    /**
     * Optional. Items animate only in a pass where this is set and a previous layout exists, see
     * computeScroll.
     */
    public ItemAnimator itemAnimator;
    /** True while the current layout pass animates its items. */
    public boolean animating;
    /**
     * When false, fillExtraAmount is always added around the visible range. When true, it is added
     * only once the scroller has been at rest for a full frame.
     */
    public boolean fillExtra;
    /**
     * Extra size laid out before and after the visible area.
     */
    public int fillExtraAmount;
    /** Scroll change caused by the last layout pass. */
    public int scrollDeltaX, scrollDeltaY;
    /** Saved states waiting to be applied. */
    public Bundle scrollState = null, layoutState = null;
    /** True for horizontal orientation. */
    public boolean horizontal = false;
    /**
     * Allows computeScroll to snap to discrete items whenever the scroller has items and is at
     * rest.
     */
    public boolean discreteScrollEnabled = true;
    /**
     * Extra height requested by the timeline controller in onMeasure. The measured height includes
     * it, and getOnScreenHeight takes it back off.
     */
    public int bottomInset;

    public ScrollStateListener scrollListener = null;

    public int getOnScreenHeight() {
        return getHeight() - bottomInset;
    }

    public TouchListener touchListener = null;
    public PinchListener pinchListener = null;
    public TimelineController timelineController = null;

    /**
     * Helpers that get their padding from the layout bounds after each build in performLayout.
     * Only those with a padding setter are updated.
     */
    public ArrayList<ViewPaddingHelper> extraItems = null;

    /**
     * Set once by attachLayoutBuilder. Without it performLayout only measures and resets the
     * scroll.
     */
    public ScrollPositionHelper<Object> layoutBuilder = null;
    /**
     * Data passed to the layout builder, see {@link #setData(Object, boolean)}.
     */
    public Object data = null;

    /**
     * True after the first builder run. performLayout uses it to tell a transition from a first
     * build, and onSaveInstanceState uses it to decide whether to ask the builder for fresh state.
     */
    public boolean layoutBuilt = false;
    /**
     * Set only by setData and not cleared in this class. computeScroll builds nothing until it is
     * true, so layout requests made before the first setData wait.
     */
    public boolean dataChanged = false;
    /**
     * layoutPending asks computeScroll for a layout pass. forceRelayout lets that pass run even
     * while the view has transient state. Both are cleared when the pass runs.
     */
    public boolean layoutPending = false;
    public boolean forceRelayout = false;

    /** Maximum scroll. */
    public int scrollRange = 0;
    /**
     * Space before the first item. It shifts the scroll bounds and is subtracted in
     * computeScrollRange.
     */
    public int startOffset = 0;
    /** Extra space after the last element. */
    public int endOffset = 0;
    /**
     * Shifts the children along the axis. It is subtracted from the range filled in computeScroll
     * and added to each child's base translation.
     */
    public int scrollOffset = 0;

    /**
     * Offsets of the glow effects from the start and the end of the list.
     */
    public int glowStartOffset = 0;
    /**
     * Shifts the glows along the axis away from the start or end edge when they are drawn.
     */
    public int glowEndOffset = 0;
    /** True while item callbacks are running. */
    public boolean inCallback = false;

    /** Sum of the scroll changes made by layout passes. */
    public int totalScrollDelta = 0;

    /**
     * When true, a first layout starts at the end, and a relayout clamps to the bounds afterwards.
     */
    public boolean scrollFromEnd = false;
    /**
     * Target of an item scroll request: the adapter and item data that layout.findSlot looks up.
     * Both are null for plain position requests.
     */
    public ListItemAdapter<?, ?> pendingRequest = null;
    public Object pendingArgument = null;
    /**
     * Item modes use this as the offset from the view edge; position modes use it as the target
     * coordinate.
     */
    public int pendingPosition = 0;
    /** Modes of the pending scroll request. */
    private static final int MODE_NONE = 0;
    /** "scroll item into view" */
    private static final int MODE_INTO_VIEW = 1;
    /** "scroll item to offset" */
    private static final int MODE_TO_OFFSET = 2;
    /** "scroll item to center" */
    private static final int MODE_TO_CENTER = 3;
    /** "scroll to position" */
    private static final int MODE_TO_POSITION = 4;
    /** "scroll to end" */
    private static final int MODE_TO_END = 5;
    /** "scroll item end to offset" */
    private static final int MODE_ITEM_END = 6;
    /**
     * One request is kept at a time; a new request replaces any that is still pending.
     */
    public int pendingMode = MODE_NONE;
    public boolean pendingSmooth = false;
    /**
     * Used only by MODE_TO_POSITION, as the animation duration. Zero means use scrollToOffset with
     * pendingSmooth.
     */
    public int pendingOffset = 0;

    /**
     * Replaced by setHorizontal. Code holding the old instance keeps a scroller this view no
     * longer uses.
     */
    public ListScroller scroller;

    public LayoutInflater inflater;

    /** Listener callback for {@code onInterceptTouchEvent}. */
    public ResultCallback<MotionEvent> interceptTouchListener;

    public ListView(Context context) {
        this(context, null, com.brirotix.R.attr.listViewStyle);
    }

    public ListView(Context context, AttributeSet attrs) {
        this(context, attrs, com.brirotix.R.attr.listViewStyle);
    }

    /**
     * Reads two booleans from the styled attributes: index 1 sets the orientation (defaulting to
     * the current field) and index 0 turns the automatic glows on, defaulting to true. Without
     * attributes, glows are on and the list is vertical.
     */
    public ListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        boolean autoGlow;
        if (attrs != null) {
            TypedArray decor = context.obtainStyledAttributes(attrs,
                    ContentTypeStyleables.ListView, defStyle, 0);
            horizontal = decor.getBoolean(1, horizontal);
            autoGlow = decor.getBoolean(0, true);
            decor.recycle();
        } else {
            autoGlow = true;
        }

        scroller = new ListScroller(context);

        // Children may draw into the padding. draw() is allowed to run so it can paint the glows,
        // and getChildDrawingOrder is consulted when drawing children.
        setClipToPadding(false);
        setWillNotDraw(false);
        setChildrenDrawingOrderEnabled(true);

        setHorizontalScrollBarEnabled(horizontal);
        setVerticalScrollBarEnabled(!horizontal);

        inflater = LayoutInflater.from(context);

        if (autoGlow) {
            startEdgeEffect  = new EdgeEffect(context);
            endEdgeEffect    = new EdgeEffect(context);
            // EdgeEffect.setColor exists only from API 21, so older devices keep the default glow
            // color.
            if (Build.VERSION.SDK_INT >= 21) {
                startEdgeEffect.setColor(getResources().getColor(com.brirotix.R.color.dark_gray));
                endEdgeEffect.setColor(getResources().getColor(com.brirotix.R.color.dark_gray));
            }
        }
    }

    /**
     * Static accessors the ListScroller callbacks use to reach this view's fields; each returns
     * the field as it is, possibly null.
     */
    public static EdgeEffect getStartEdgeEffect(ListView view) {
        return view.startEdgeEffect;
    }

    public static EdgeEffect getEndEdgeEffect(ListView view) {
        return view.endEdgeEffect;
    }

    public static ScrollPositionDispatcher getScrollPositionDispatcherOf(ListView view) {
        return view.scrollPositionDispatcher;
    }

    public static boolean awakenScrollBarsOf(ListView view) {
        return view.awakenScrollBars();
    }

    public static int getStartOffsetOf(ListView view) {
        return view.startOffset;
    }

    public static int getScrollRangeOf(ListView view) {
        return view.scrollRange;
    }

    public static TimelineController getTimelineControllerOf(ListView view) {
        return view.timelineController;
    }

    public static PinchListener getPinchListenerOf(ListView view) {
        return view.pinchListener;
    }

    public static ListScroller getScrollerOf(ListView view) {
        return view.scroller;
    }

    public static boolean isHorizontalOf(ListView view) {
        return view.horizontal;
    }

    public static TouchListener getTouchListenerOf(ListView view) {
        return view.touchListener;
    }

    public static ScrollDispatcher getScrollDispatcherOf(ListView view) {
        return view.scrollDispatcher;
    }

    public static ScrollStateListener getScrollListenerOf(ListView view) {
        return view.scrollListener;
    }

    /**
     * Makes the nearest enclosing {@code ListView} stop intercepting touch events.
     */
    public static void disallowInterceptInParentList(View view) {
        // Stops at the nearest ListView ancestor. Its override cancels its scroller's touch
        // tracking, and the ViewGroup implementation then passes the request further up. Nothing
        // happens when there is no ListView above.
        for (ViewParent parent = view.getParent(); parent != null; parent = parent.getParent()) {
            if (parent instanceof ListView) {
                parent.requestDisallowInterceptTouchEvent(true);
                return;
            }
        }
    }

    /**
     * Dispatch scroll related events.
     */
    public final void dispatchScrollEvents() {
        // Called from computeScroll after children are bound. The single ScrollStateListener is
        // called first, then the ScrollListener dispatcher, then the position listeners.
        ScrollStateListener listener = this.scrollListener;
        if (listener != null) {
            listener.onScrollPositionChanged(this, getScrollPosition());
        }

        scrollDispatcher.onScrollUpdate(getScrollPosition(), getScrollRange(),
                getScrollPosition() - totalScrollDelta,
                scroller.isScrolling(), getTargetScrollPosition() - totalScrollDelta);

        scrollPositionDispatcher.onResult(Integer.valueOf(getScrollPosition()));
    }

    /**
     * Clears the scroller's accumulated distance on the active axis, which getLastScrollDelta
     * reports.
     */
    public void settleScroll() {
        if (horizontal)
            scroller.resetXDistance();
        else
            scroller.resetYDistance();
    }

    /**
     * Applies the pending scroll request, if any.
     */
    public final void applyPendingRequest() {
        // Item modes need pendingRequest and search the current layout for the slot. The request
        // is cleared before the lookup result is checked, so an item missing from the layout
        // silently drops the request instead of retrying on the next frame.
        int mode = pendingMode;
        if (mode != MODE_NONE && pendingRequest != null) {
            ViewSlot targetSlot = layout.findSlot(pendingRequest, pendingArgument);
            pendingMode = MODE_NONE;
            pendingRequest = null;
            pendingArgument = null;
            if (targetSlot == null) return;
            switch (mode) {
                case MODE_TO_OFFSET:
                    scrollItemToOffset(targetSlot, pendingPosition, pendingSmooth);
                    break;
                case MODE_TO_CENTER:
                    scrollItemToCenter(targetSlot, pendingSmooth);
                    break;
                case MODE_INTO_VIEW:
                    scrollItemIntoView(targetSlot, pendingSmooth);
                    break;
                case MODE_ITEM_END:
                    scrollItemToEnd(targetSlot, pendingPosition, pendingSmooth);
                    break;
            }
            return;
        }
        // Position requests have no target item. They stop any running scroll first, then jump,
        // animate, or animate for a fixed duration.
        if (mode == MODE_TO_POSITION) {
            pendingMode = MODE_NONE;
            if (!scroller.isSettled())
                scroller.stop();
            // A non-zero pendingOffset is a duration, so the scroll always animates and
            // pendingSmooth is ignored. The other axis keeps its current coordinate.
            if (pendingOffset != 0) {
                int scrollX = horizontal ? pendingPosition : scroller.getXCurrent();
                int scrollY = horizontal ? scroller.getYCurrent() : pendingPosition;
                scroller.animateToDuration(scrollX, scrollY, pendingOffset);
            } else scrollToOffset(pendingPosition, pendingSmooth);
        } else if (mode == MODE_TO_END) {
            pendingMode = MODE_NONE;
            if (!scroller.isSettled())
                scroller.stop();
            // MODE_TO_END aims at scrollRange, the maximum computed by computeScrollRange.
            scrollToOffset(scrollRange, pendingSmooth);
        }
    }

    /**
     * Scrolls so that the item starts at the given offset.
     */
    public final void scrollItemToOffset(ViewSlot targetSlot, int position, boolean smooth) {
        // Puts the item's start at the given distance from the view's start, clamped to [0,
        // scrollRange]. Example: an item at startY 1200 with position 100 needs scroll 1100, which
        // becomes 900 if scrollRange is 900.
        if (!scroller.isSettled())
            scroller.stop();
        int offset = horizontal ? targetSlot.startX : targetSlot.startY;
        int scroll = offset - position;
        scrollToOffset(Math.max(0, Math.min(scrollRange, scroll)), smooth);
    }

    /**
     * Scrolls to the given offset within the given duration.
     */
    public void requestScrollWithOffset(int scrollTo, int duration) {
        // All request* methods only record the request and invalidate. applyPendingRequest carries
        // it out in the next computeScroll once a layout has been built.
        pendingRequest = null;
        pendingArgument = null;
        pendingMode = MODE_TO_POSITION;
        pendingPosition = scrollTo;
        pendingSmooth = false;
        pendingOffset = duration;
        invalidate();
    }

    /** Scrolls to the given offset. */
    public void requestScrollTo(int scrollTo, boolean smooth) {
        pendingRequest = null;
        pendingArgument = null;
        pendingMode = MODE_TO_POSITION;
        pendingPosition = scrollTo;
        pendingSmooth = smooth;
        pendingOffset = 0;
        invalidate();
    }

    /** Scrolls to the end. */
    public void requestScrollToEnd(boolean smooth) {
        pendingRequest = null;
        pendingArgument = null;
        pendingMode = MODE_TO_END;
        pendingSmooth = smooth;
        invalidate();
    }

    /** The pending scroll mode becomes {@code MODE_TO_CENTER}.*/
    public <I> void requestScrollToItem(ListItemAdapter<?, I> adapter, I data, boolean smooth) {
        pendingRequest = adapter;
        pendingArgument = data;
        pendingMode = MODE_TO_CENTER;
        pendingSmooth = smooth;
        invalidate();
    }

    /** The pending scroll mode becomes {@code MODE_INTO_VIEW}.*/
    public <I> void requestScrollItemIntoView(ListItemAdapter<?, I> adapter, I data, boolean smooth) {
        pendingRequest = adapter;
        pendingArgument = data;
        pendingMode = MODE_INTO_VIEW;
        pendingSmooth = smooth;
        invalidate();
    }

    /** The pending scroll mode becomes {@code MODE_TO_OFFSET}.*/
    public <I> void requestScrollToItemAt(ListItemAdapter<?, I> adapter, I data, int offset, boolean smooth) {
        pendingRequest = adapter;
        pendingArgument = data;
        pendingPosition = offset;
        pendingMode = MODE_TO_OFFSET;
        pendingSmooth = smooth;
        invalidate();
    }

    /** Scrolls to the given offset. */
    public final void scrollToOffset(int scroll, boolean smooth) {
        // Sets an absolute coordinate on the scroll axis and keeps the cross axis where it is.
        // smooth chooses between an animation and an immediate jump.
        int x = horizontal ? scroll : scroller.getXCurrent();
        int y = horizontal ? scroller.getYCurrent() : scroll;
        if (smooth) scroller.animateTo(x, y);
        else scroller.scrollToPosition(x, y);
    }

    /**
     * Scrolls so that the item ends at the given offset from the end of the view.
     * @param targetSlot item to scroll to
     * @param smooth Animate scrolling
     */
    public final void scrollItemToEnd(ViewSlot targetSlot, int offset, boolean smooth) {
        if (!scroller.isSettled())
            scroller.stop();
        // start is the scroll at which the item's end meets the view's end. Example: item at
        // startY 2000 with height 300 in an 800 px view gives 1500. An offset of 50 gives 1450,
        // leaving a 50 px gap below the item. The result is clamped to [0, scrollRange].
        int start = horizontal ? (targetSlot.startX - getWidth() + targetSlot.getWidth()) :
                (targetSlot.startY - getHeight() + targetSlot.getHeight());
        int offsetFromEnd = start - offset;
        scrollToOffset(Math.max(0, Math.min(scrollRange, offsetFromEnd)), smooth);
    }

    /**
     * Scrolls so that the item is centered in the view.
     */
    public final void scrollItemToCenter(ViewSlot targetSlot, boolean smooth) {
        // Centers within the padded area. Example: visible length 800 and a 200 px item at startY
        // 1000 give scroll 1000 - 300 = 700. An item longer than the view gives a negative half
        // gap: a 1000 px item scrolls to 1100, so its start is 100 px above the top. The result is
        // clamped to [0, scrollRange].
        if (!scroller.isSettled())
            scroller.stop();
        if (horizontal) {
            int length = targetSlot.endX - targetSlot.startX;
            int visibleLength = getWidth() - getPaddingLeft() - getPaddingRight();
            int scroll = targetSlot.startX - (visibleLength - length) / 2;
            scrollToOffset(Math.max(0, Math.min(scrollRange, scroll)), smooth);
        } else {
            int length = targetSlot.endY - targetSlot.startY;
            int visibleLength = getHeight() - getPaddingTop() - getPaddingBottom();
            int scroll = targetSlot.startY - (visibleLength - length) / 2;
            scrollToOffset(Math.max(0, Math.min(scrollRange, scroll)), smooth);
        }
    }

    /**
     * Ensure this item is fully visible.
     */
    public final void scrollItemIntoView(ViewSlot targetSlot, boolean smooth) {
        // displacement is how far the item's start is past the current scroll, and far is how far
        // its end is past the visible end. An item shorter than the view scrolls back when it
        // starts above the top, or forward when it ends below the bottom. A longer item aligns its
        // start when the start is inside the view, or its end when the end is, and does not move
        // when it covers the view. Example: scroll 0, view 800, item 900 to 1100 gives far 300, so
        // the list scrolls by 300.
        if (!scroller.isSettled())
            scroller.stop();
        int length, visibleLength, displacement, far;
        if (horizontal) {
            length = targetSlot.endX - targetSlot.startX;
            visibleLength = getWidth() - getPaddingLeft() - getPaddingRight();
            displacement = targetSlot.startX - scroller.getXCurrent();
            far = targetSlot.endX - scroller.getXCurrent() - visibleLength;
        } else {
            length = targetSlot.endY - targetSlot.startY;
            visibleLength = getHeight() - getPaddingTop() - getPaddingBottom();
            displacement = targetSlot.startY - scroller.getYCurrent();
            far = targetSlot.endY - scroller.getYCurrent() - visibleLength;
        }

        if (length < visibleLength) {
            if (displacement < 0) {
                scrollByDelta(displacement, smooth);
            } else if (far > 0) {
                scrollByDelta(far, smooth);
            }
        } else if (displacement > 0) {
            scrollByDelta(displacement, smooth);
        } else if (far < 0) {
            scrollByDelta(far, smooth);
        }
    }

    /**
     * Scrolls by the given delta.
     */
    public void scrollByDelta(int delta, boolean smooth) {
        // Passes relative = false, so the delta is not clamped to [0, scrollRange].
        scrollRelative(delta, smooth, false);
    }

    /**
     * Scrolls by the given delta, optionally clamped to the scroll range.
     */
    public void scrollRelative(int delta, boolean smooth, boolean relative) {
        // With relative set, the delta is cut so the result stays in [0, scrollRange]. Example:
        // position 950, range 1000 and delta 200 give min(1000, 1150) - 950 = 50.
        if (relative) {
            int position = getScrollPosition();
            delta = Math.max(0, Math.min(scrollRange, position + delta)) - position;
        }
        int deltaX = horizontal ? delta : 0;
        int deltaY = horizontal ? 0 : delta;
        if (smooth) scroller.animateBy(deltaX, deltaY);
        else scroller.scrollByOffset(deltaX, deltaY);
    }

    /** Binds views to the visible slots that have none yet. */
    public final boolean bindPendingItems(View[] currentViews) {
        // Runs after updateChildViews has nulled every slot that already matched a view, so each
        // remaining slot needs a view. bindChildView marks each reused view selected, so one view
        // is never bound to two slots.
        boolean changed = false;
        for (ViewSlot targetSlot : pendingItems) {
            if (targetSlot != null) {
                changed = true;
                bindChildView(currentViews, targetSlot);
            }
        }

        if (changed)
            requestLayout();
        return changed;
    }

    /** Updates the current children against the visible slots. */
    public final boolean updateChildViews(View[] currentViews) {
        // Matches each non-pinned child against the slots in range by adapter identity and equal
        // data. There are three cases: a selected view with no slot left in range is animated out
        // and released; an unselected view that matches a slot is taken into use; a selected view
        // that still matches gets its data, bounds and position refreshed. Returns true when a
        // view was taken into use or an item's position changed, since both affect the drawing
        // order.
        boolean changed = false;
        for (View view : currentViews) {
            // The cast holds because attachChildView is the only way children are added.
            ListItemRecord itemParams = (ListItemRecord)view.getLayoutParams();
            // Pinned items are left untouched
            if (!itemParams.pinned) {
                ViewSlot targetSlot = null;
                for (int i = 0; (i < pendingItems.size()); ++i) {
                    targetSlot = pendingItems.get(i);
                    if (targetSlot != null &&
                            targetSlot.adapter == itemParams.adapter &&
                            NullSafeStrings.areEqual(targetSlot.data, itemParams.getItemData())) {
                        // The slot is set to null rather than removed, so the loop index stays
                        // valid and bindPendingItems skips it.
                        pendingItems.set(i, null); // skip it
                        break;
                    }
                    targetSlot = null;
                }
                // The view has left the visible range.
                if (itemParams.selected && targetSlot == null) {
                    if (animating) {
                        if (itemParams.getItemData() != null) {
                            // In an animated pass, an item still in the new layout but now outside
                            // the range is moved to its new bounds so it slides out. An item gone
                            // from the layout gets a removal animation.
                            targetSlot = layout.findSlot(itemParams.adapter, itemParams.getItemData());
                            if (targetSlot == null)
                                itemAnimator.animateRemove(0, view, getDrawingTime());
                            else if (itemParams.getLeft() != targetSlot.startX ||
                                    itemParams.getTop() != targetSlot.startY ||
                                    itemParams.getRight() != targetSlot.endX ||
                                    itemParams.getHeight() != targetSlot.endY) {
                                if (animating && itemParams.getItemData() != null) {
                                    oldRect.set(itemParams.getLeft(), itemParams.getTop(), itemParams.getRight(), itemParams.getHeight());
                                    // The old bounds are shifted by the scroll change of this
                                    // layout pass so that old and new rectangles share one
                                    // coordinate space.
                                    oldRect.offset(scrollDeltaX, scrollDeltaY);
                                    newRect.set(targetSlot.startX, targetSlot.startY, targetSlot.endX, targetSlot.endY);
                                    itemAnimator.animateMove(0, view, getDrawingTime(), oldRect, newRect);
                                }

                                itemParams.setLeft(targetSlot.startX);
                                itemParams.setTop(targetSlot.startY);
                                itemParams.setRight(targetSlot.endX);
                                itemParams.setHeight(targetSlot.endY);
                                requestLayout();
                            }
                        }
                    }
                    // Recycle the view once it is no longer disappearing, animated or focused
                    if (!itemParams.dirty &&
                            view.getAnimation() == null &&
                            !view.hasTransientState() &&
                            !view.hasFocus()) {
                        itemParams.rebind();
                        itemParams.selected = false;
                        itemParams.setData(null);

                        // Integer.MAX_VALUE marks a released view as having no legacy position;
                        // getItemLegacyTop returns it as is.
                        itemParams.legacyTop = Integer.MAX_VALUE;
                    }
                } else if (!itemParams.selected && targetSlot != null) {
                    if (animating) {
                        if (targetSlot.data != null) {
                            // previousLayout is non-null here, because computeScroll sets
                            // animating only when it is.
                            ViewSlot previousSlot = previousLayout.findSlot(itemParams.adapter, itemParams.getItemData());
                            if (previousSlot == null)
                                itemAnimator.animateAdd(0, view, getDrawingTime());
                            else {
                                oldRect.set(previousSlot.startX, previousSlot.startY, previousSlot.endX, previousSlot.endY);
                                oldRect.offset(scrollDeltaX, scrollDeltaY);
                                newRect.set(targetSlot.startX, targetSlot.startY, targetSlot.endX, targetSlot.endY);
                                itemAnimator.animateMove(0, view, getDrawingTime(), oldRect, newRect);
                            }
                        }
                    }

                    itemParams.setData(targetSlot.data);
                    itemParams.selected = true;
                    itemParams.setLeft(targetSlot.startX);
                    itemParams.setTop(targetSlot.startY);
                    itemParams.setRight(targetSlot.endX);
                    itemParams.setHeight(targetSlot.endY);
                    itemParams.position = targetSlot.position;
                    itemParams.inited = true;
                    itemParams.legacyTop = targetSlot.legacyPosition;

                    changed = true;
                } else if (itemParams.selected) { // Search for position changed
                    if (targetSlot != null) {
                        itemParams.setData(targetSlot.data);
                        itemParams.legacyTop = targetSlot.legacyPosition;

                        if (itemParams.getLeft() != targetSlot.startX ||
                                itemParams.getTop() != targetSlot.startY ||
                                itemParams.getRight() != targetSlot.endX ||
                                itemParams.getHeight() != targetSlot.endY) {
                            if (animating && itemParams.getItemData() != null) {
                                oldRect.set(itemParams.getLeft(), itemParams.getTop(), itemParams.getRight(), itemParams.getHeight());
                                oldRect.offset(scrollDeltaX, scrollDeltaY);
                                newRect.set(targetSlot.startX, targetSlot.startY, targetSlot.endX, targetSlot.endY);
                                itemAnimator.animateMove(0, view, getDrawingTime(), oldRect, newRect);
                            }
                            itemParams.setLeft(targetSlot.startX);
                            itemParams.setTop(targetSlot.startY);
                            itemParams.setRight(targetSlot.endX);
                            itemParams.setHeight(targetSlot.endY);
                            requestLayout();
                        }
                        // A position change counts as a change because childComparator orders by
                        // position.
                        if (itemParams.position != targetSlot.position) {
                            itemParams.position = targetSlot.position;
                            changed = true;
                        }
                    }
                }
            }
        }
        return changed;
    }

    /**
     * Match the view to the target slot.
     */
    public final <H, D> void bindChildView(View[] currentViews, ViewSlot<H, D> targetSlot) {
		// Reuses the first unselected child with the same adapter. Otherwise it creates a new
		// ListItemRecord, inflates its view and attaches it. Either way, recycle binds the slot's
		// data before the bounds and position are copied.
		View currentView = null;
		ListItemRecord itemParams = null;
        for (View view : currentViews) {
            itemParams = (ListItemRecord)view.getLayoutParams();
            if (!itemParams.selected && itemParams.adapter == targetSlot.adapter) {
                currentView = view;
                break;
            }
        }
        if (currentView == null) {
            itemParams = new ListItemRecord<>(this, targetSlot.adapter);
            currentView = itemParams.createView(inflater);
            currentView.setLayoutParams(itemParams);
            itemParams.updateItem();
            attachChildView(currentView, itemParams);
        }
        itemParams.recycle(targetSlot.data);
        itemParams.selected = true;
        itemParams.setLeft(targetSlot.startX);
        itemParams.setTop(targetSlot.startY);
        itemParams.setRight(targetSlot.endX);
        itemParams.setHeight(targetSlot.endY);
        itemParams.position = targetSlot.position;

        if (animating) {
            if (itemParams.getItemData() != null) {
                ViewSlot previousSlot = previousLayout.findSlot(itemParams.adapter, itemParams.getItemData());
                // An item with no slot in the previous layout is new and animates in; otherwise it
                // moves from its previous slot.
                if (previousSlot == null) { // New
                    itemAnimator.animateAdd(0, currentView, getDrawingTime());
                } else {
                    oldRect.set(previousSlot.startX, previousSlot.startY, previousSlot.endX, previousSlot.endY);
                    oldRect.offset(scrollDeltaX, scrollDeltaY);
                    newRect.set(targetSlot.startX, targetSlot.startY, targetSlot.endX, targetSlot.endY);
                    itemAnimator.animateMove(0, currentView, getDrawingTime(), oldRect, newRect);
                }
            }
        }
        // Setting inited makes computeScroll call bindRow on this item in the same frame.
        itemParams.inited = true;
        itemParams.legacyTop = targetSlot.legacyPosition;
    }

    /**
     * Adds a child view during layout.
     */
    public void attachChildView(View child, ListItemRecord layoutParams) {
        // childOrder is reset with the child count before the add. addViewInLayout with index -1
        // appends the child, and passing true avoids requesting another layout.
        childOrder.reset(getChildCount());
        addViewInLayout(child, -1, layoutParams, true);
    }

    /**
     * Set the layout builder to use. Only one builder can be attached.
     */
    public <D> ListViewHandle<D> attachLayoutBuilder(ScrollPositionHelper<D> builder) {
        // Only one builder may be attached, and a null builder throws NullPointerException. The
        // builder gets a reference back to this view. Layout state restored before the attach is
        // applied now and then cleared, so it is applied only once.
        if (layoutBuilder != null)
            throw new IllegalStateException("layout builder already attached to this ListView");
        layoutBuilder = (ScrollPositionHelper<Object>) Objects.requireNonNull(builder, "layoutBuilder is null");
        layoutBuilder.listView = this;
        if (layoutState != null) {
            layoutBuilder.onRestore(layoutState);
            layoutState = null;
        }
        return new ListViewHandle<>(this);
    }

    /** Called when the scrolling bounds are updated. */
    public final void updateScrollBounds(boolean factual) {
        // The scroll end is startOffset + scrollRange + endOffset, raised to 0 if negative.
        // Example: startOffset 40 and range -100 give -60, which becomes 0. The bounds sit on the
        // scroll axis, with the cross axis fixed at 0.
        int start = startOffset;
        int end = start + scrollRange + endOffset;
        if (end < 0)
            end = 0;
        if (horizontal) {
            scroller.setBoundsClamped(start, 0, end, 0, factual);
        } else {
            scroller.setBoundsClamped(0, start, 0, end, factual);
        }
    }

    /**
     * Requests a new layout pass.
     * @param force run it even while the view has transient state
     */
    public void requestLayoutPass(boolean force) {
        // The invalidate leads to computeScroll, where the pass runs. While the view has transient
        // state and force is false nothing is invalidated, and childHasTransientStateChanged
        // invalidates once the state clears.
        layoutPending = true;
        forceRelayout = force;
        if (force || !hasTransientState()) invalidate();
    }

    public final void applyScrollOffset(int scroll) {
        // Moves the scroller directly, with the cross-axis coordinate set to 0.
        getScroller().setPositions(horizontal ? scroll : 0.0F, !horizontal ? scroll : 0.0F);
    }

    @SuppressWarnings("unchecked")
    public final void performLayout() {
        // When a layout exists, it is kept as previousLayout so the builder can carry the scroll
        // position over and item animations can start from the old slots.
        boolean hadLayout = layoutBuilt;
        if (hadLayout) {
            previousLayout = layout;
            layout = new LayoutCanvas();
        }
        layout.bounds.measure(this, !horizontal);
        ScrollPositionHelper<Object> layoutBuilder = this.layoutBuilder;
        if (layoutBuilder != null) {
            layoutBuilder.onBind(layout, data);
            layoutBuilt = true;
            // The builder's fling stop points are handed to the scroller after each build.
            getScroller().setFlingStops(layout.flingStops);
            ArrayList<ViewPaddingHelper> items = extraItems; // Add additional inset
            if (items != null && items.size() > 0) {
                for (ViewPaddingHelper item : extraItems) {
                    if (item.paddingSetter != null)
                        item.setPaddingFromRect(layout.bounds);
                }
            }
        }
        // The range is taken from the new canvas. The minimum scroll adds the layout's start
        // padding to startOffset, and the maximum adds scrollRange and endOffset, floored at 0.
        scrollRange = computeScrollRange(layout);
        int minScrollPosition = layout.getStartPadding() + startOffset;
        int maxScrollPosition = minScrollPosition + scrollRange + endOffset;
        if (maxScrollPosition < 0)
            maxScrollPosition = 0;
        if (horizontal) {
            getScroller().setBoundsOnly(minScrollPosition, 0, maxScrollPosition, 0);
        } else {
            getScroller().setBoundsOnly(0, minScrollPosition, 0, maxScrollPosition);
        }
        // The position before adjustment, used below to measure how far this pass moved the
        // scroll.
        int scroll = getScrollPosition();

        // On a transition the builder maps the old position into the new layout. A list shown from
        // its end is then clamped into the new bounds.
        if (hadLayout) { // Has layout transition
            applyScrollOffset(this.layoutBuilder.adjustScrollForLayout(previousLayout, layout,
                    getScrollPosition(), scrollFromEnd));

            if (scrollFromEnd) {
                finishScrolling();
            }
        } else if (layoutBuilt) {
            // On the first build with saved scroll state, the builder computes the position. When
            // the scroller has discrete items, that value is an item index, converted to a
            // coordinate with getItemOffset.
            Bundle scrollState = this.scrollState;
            if (scrollState != null) {
                int newScrollPosition = this.layoutBuilder.computeScrollPosition(
                        layout, scrollState, getScroller().hasItems());
                if (getScroller().hasItems()) {
                    applyScrollOffset(getScroller().getItemOffset(newScrollPosition));
                } else {
                    applyScrollOffset(newScrollPosition);
                }
                finishScrolling();
            } else {
                // Without saved state, the first build starts at 0, or at scrollRange + endOffset
                // when shown from the end.
                applyScrollOffset(scrollFromEnd ? scrollRange + endOffset : 0);
                finishScrolling();
            }
        } else {
            // Without a builder, the scroll resets to the start, or to scrollRange for a list
            // shown from the end.
            applyScrollOffset(scrollFromEnd ? scrollRange : 0);
            finishScrolling();
        }

        int delta = getScrollPosition() - scroll;

        // Accumulates the shifts made by layout passes. dispatchScrollEvents subtracts this total
        // from positions.
        totalScrollDelta += delta;
    }

    public final void finishScrolling() {
        getScroller().clampToBounds();
    }

    /**
     * Computes the scroll range of the given layout:
     * {@code end + header + footer + padding - viewSize - startOffset}.
     */
    public int computeScrollRange(LayoutCanvas canvas) {
        // Example: content end 3000, header 100, footer 50, padding 40, view height 800 and
        // startOffset 60 give 3000 + 190 - 800 - 60 = 2330. Content shorter than the view gives a
        // negative range, which callers treat as not scrollable.
        int viewSize = horizontal ? getWidth() : getHeight();
        int padding = (horizontal ? (getPaddingLeft()+getPaddingRight()): (getPaddingTop()+getPaddingBottom()));
        int content = canvas.getEnd() + (canvas.headerSize + canvas.footerSize + padding) - viewSize;
        return (content - startOffset);
    }

    /**
     * Returns the {@code ListItemRecord} of the child at the given index.
     */
    public ListItemRecord getItemParams(int index) {
        // Valid for any child index, since every child carries a ListItemRecord.
        return (ListItemRecord) getChildAt(index).getLayoutParams();
    }

    /**
     * Returns the data of the child at the given index if it is shown by {@code adapter}.
     */
    public <D> D getItemData(int index, ListItemAdapter<?, D> adapter) {
        // Returns null when the child is released or belongs to another adapter, so an unrelated
        // view's data is never cast to D.
        ListItemRecord itemParams = getItemParams(index);
        if (itemParams.selected && itemParams.adapter == adapter) {
            return (D) itemParams.getItemData();
        }
        return null;
    }

    @Deprecated
    public int getItemLegacyTop(int index) {
        // Returns Integer.MAX_VALUE for a released view.
        return getItemParams(index).legacyTop;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean shouldDelayChildPressedState() {
        // Delays a child's pressed state so a touch that turns into a scroll does not flash it.
        return true;
    }

    /**
     * View scrolling is routed to the scroller, so these move the list content instead of the
     * view's own scroll.
     */
    @Override public void scrollBy(int x, int y) {
        getScroller().scrollByOffset(x, y);
    }

    @Override public void scrollTo(int x, int y) {
        getScroller().scrollToPosition(x, y);
    }

    @Override
    public void addView(View view) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addView(View view, int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addView(View view, int width, int height) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addView(View view, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void addView(View view, int index, ViewGroup.LayoutParams params) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeAllViews() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeView(View view) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeViewAt(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void removeViews(int start, int count) {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        // A horizontal list can scroll when its scroller can move in that direction. Otherwise,
        // including every vertical list, the answer comes from the timeline: true only when one is
        // attached and isOpened() differs from direction > 0. Example: a closed timeline reports
        // true for direction 1 and false for -1.
        boolean canScroll = true;
        if (!horizontal || (direction >= 0 || !scroller.canScrollLeft())
                && (direction <= 0 || !scroller.canScrollRight())) {
            TimelineController timelineController = this.timelineController;
            if (timelineController == null || timelineController.isOpened() == direction > 0) {
                canScroll = false;
            }
        }
        return canScroll;
    }

    @Override
    public boolean canScrollVertically(int direction) {
        // Always false for horizontal lists and for direction 0.
        return !horizontal && (direction < 0 && scroller.canScrollUp()
                || direction > 0 && scroller.canScrollDown());
    }

    @Override
    public void childHasTransientStateChanged(View child, boolean hasTransientState) {
        super.childHasTransientStateChanged(child, hasTransientState);
        if (!hasTransientState) {
            if (layoutPending) {
                requestLayout();
            }
            invalidate();
        }
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollOffset() {
        // The offset leaves out startOffset and the layout's start padding, and is clamped to [0,
        // scrollRange] so overscroll does not move the thumb past its ends.
        int offset = scroller.getXCurrent() - startOffset - layout.getStartPadding();
        return Math.max(0, Math.min(scrollRange, offset));
    }

    @Override
    public int computeHorizontalScrollRange() {
        return scrollRange + getWidth();
    }

    @Override
    public int computeVerticalScrollExtent() {
        return getHeight();
    }

    @Override
    public int computeVerticalScrollOffset() {
        int offset = scroller.getYCurrent() - startOffset - layout.getStartPadding();
        return Math.max(0, Math.min(scrollRange, offset));
    }

    @Override
    public int computeVerticalScrollRange() {
        return scrollRange + getHeight();
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();

        if ((lastContentWidth != contentWidth) || (lastContentHeight != contentHeight)) {
            this.lastContentWidth = contentWidth;
            this.lastContentHeight = contentHeight;
            if (startEdgeEffect != null)
                startEdgeEffect.setSize(horizontal ? contentHeight : contentWidth, horizontal ? contentWidth : contentHeight);
            if (endEdgeEffect != null)
                endEdgeEffect.setSize(horizontal ? contentHeight : contentWidth, horizontal ? contentWidth : contentHeight);

            layoutPending = true;
        }
        invalidate();
        if (getTimelineControllerOf(ListView.this) != null)
            getTimelineControllerOf(ListView.this).refresh();
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        return childOrder.getIndex(i);
    }

    /**
     * Marks the shown items of the given adapter (or all items for {@code null}) for rebinding.
     */
    public void markItemsChanged(ListItemAdapter<?, ?> adapter) {
        // Sets inited on the matching selected items, which computeScroll reads as a request to
        // call bindRow and then clears. Items already flagged are skipped, and invalidate runs
        // only if something was flagged.
        boolean dirty = false;
        for (int i = 0; i < getChildCount(); ++i) {
            ListItemRecord itemParams = getItemParams(i);
            if (itemParams.selected &&
                    (adapter == null || itemParams.adapter == adapter) &&
                    !itemParams.inited) {
                itemParams.inited = true;
                dirty = true;
            }
        }

        if (dirty) invalidate();
    }

    public <D> D findItemAt(Class<D> clazz, Point point) {
        // The lookup is done in the current layout's coordinates, not in view coordinates.
        return layout.find(clazz, point);
    }

    @Override public void draw(Canvas canvas) {
        // Glows are painted after the children. Each one is translated to its edge (plus the glow
        // offset) and rotated, since EdgeEffect draws along a top edge. The horizontal start is
        // rotated 270° at the bottom-left, the vertical end 180° at the bottom-right, and the
        // horizontal end 90° at the top-right. An unfinished glow posts another frame so it keeps
        // animating.
        super.draw(canvas);

        EdgeEffect startEdgeEffect = this.startEdgeEffect;
        if (startEdgeEffect != null && !startEdgeEffect.isFinished()) {
            canvas.save();
            if (horizontal) {
                canvas.translate(this.getScrollX() + getPaddingLeft() + glowStartOffset,
                        this.getScrollY() + this.getHeight() - getPaddingBottom());
                canvas.rotate(270.0F);
            } else
                canvas.translate(this.getScrollX() + getPaddingLeft(),
                        this.getScrollY() + getPaddingTop() + glowStartOffset);
            this.startEdgeEffect.draw(canvas);
            canvas.restore();
            ViewUtils.postInvalidateOnAnimation(this);
        }

        EdgeEffect endEdgeEffect = this.endEdgeEffect;
        if (endEdgeEffect != null && !endEdgeEffect.isFinished()) {
            canvas.save();
            if (horizontal) {
                canvas.translate(this.getScrollX() + this.getWidth() - getPaddingRight() + glowEndOffset,
                        this.getScrollY() + this.getPaddingTop());
                canvas.rotate(90.0F);
            } else {
                canvas.translate(this.getScrollX() + this.getWidth() - getPaddingRight(),
                        this.getScrollY() + this.getHeight() - getPaddingBottom() + glowEndOffset);
                canvas.rotate(180.0F);
            }
            this.endEdgeEffect.draw(canvas);
            canvas.restore();
            ViewUtils.postInvalidateOnAnimation(this);
        }
    }

    public DiscreteItem getCurrentDiscreteItem() {
        return getScroller().getCurrentItem2();
    }

    public int getDiscretePosition() {
        return getScroller().getCurrentIndex();
    }

    /**
     * Get last scrolling move.
     */
    public int getLastScrollDelta() {
        // Reads the scroller's distance on the active axis, which settleScroll resets.
        return horizontal ? getScroller().getXDistance() : getScroller().getYDistance();
    }

    public LayoutCanvas getLayout() {
        return layout;
    }

    public ScrollStateListener getScrollListener() {
        return scrollListener;
    }

    /**
     * Current scroll position along the scroll axis.
     */
    public int getScrollPosition() {
        // getScrollPosition reads the scroller's current coordinate.
        // getScrollPositionWithoutBounce reads its clamped one instead.
        return horizontal ? getScroller().getXCurrent() : getScroller().getYCurrent();
    }

    public int getScrollPositionWithoutBounce() {
        return horizontal ? getScroller().getClampedX() : getScroller().getClampedY();
    }

    public int getScrollRange() {
        return scrollRange;
    }

    public int getTargetScrollPosition() {
        // Reads the scroller's previous coordinate on the active axis. dispatchScrollEvents
        // reports it as targetDelta.
        return horizontal ? getScroller().getXPrevious() : getScroller().getYPrevious();
    }

    public TouchScroller getScroller() {
        return scroller;
    }

    /**
     * Size of the view along the scroll axis.
     */
    public int getSize() {
        return horizontal ? getWidth() : getHeight();
    }

    public int getStartOffset() {
        return startOffset;
    }

    public void setStartOffset(int scrollOffset) {
        // The shorter overloads pass smooth = true and adjustScroll = true, so they never jump the
        // scroll.
        setStartOffset(scrollOffset, true);
    }

    public void setStartOffset(int scrollOffset, boolean smooth) {
        setStartOffset(scrollOffset, smooth, true);
    }

    public void setStartOffset(int scrollOffset, boolean smooth, boolean adjustScroll) {
        // A pending scroll to the old start goes to the new one, as a list at its start does below.
        if (!smooth && adjustScroll && pendingMode == MODE_TO_POSITION && pendingPosition == startOffset)
            pendingPosition = scrollOffset;
        // The range is recomputed because computeScrollRange subtracts startOffset. Whether the
        // list is at its start is read before the bounds change.
        this.startOffset = scrollOffset;
        scrollRange = computeScrollRange(getLayout());
        boolean atStart = this.scroller.isAtStart();
        updateScrollBounds(smooth);
        // Example: moving startOffset from 0 to 120 while at the start, with smooth false, jumps
        // the scroll to 120 so the first item sits at the new start.
        if (atStart && !smooth && adjustScroll) {
            scroller.scrollToPosition(
                    horizontal ? scrollOffset : 0.0F, !horizontal ? scrollOffset : 0.0F);
        }
    }

    public void setEndOffset(int value, boolean factual) {
        // A list shown from its end that stands at its end keeps to it, as the comments panel's slide
        // moves the end.
        if (scrollFromEnd && getScrollPosition() >= startOffset + scrollRange + endOffset)
            applyScrollOffset(Math.max(0, startOffset + scrollRange + value));
        // The new bounds come from updateScrollBounds. Example: start 0, range 1000, old endOffset
        // 0 and position 1000 with scrollFromEnd: a new value of 200 moves the scroll to 1200
        // first.
        endOffset = value;
        updateScrollBounds(factual);
    }

    public void setScrollFromEnd(boolean scrollFromEnd) {
        this.scrollFromEnd = scrollFromEnd;
    }

    /**
     * onScrollSettled runs on every computeScroll pass that finds the scroller at rest, not once
     * per stop.
     */
    public interface ScrollStateListener {
        @Deprecated
        void onScrollSettled();
        void onScrollPositionChanged(ListView view, int position);
    }

    public void setScrollListener(ScrollStateListener listener) {
        this.scrollListener = listener;
    }

    public void addScrollListener(ScrollListener listener) {
        scrollDispatcher.addListener(listener);
    }

    /** Removes the specified scroll listener. */
    public void removeScrollListener(ScrollListener listener) {
        scrollDispatcher.removeListener(listener);
    }

    /**
     * Adds a listener for the scroll position.
     *
     * @param listener  The listener to add.
     * @return          Disposable that removes the listener.
     */
    public Disposable addScrollPositionListener(final ResultCallback<Integer> listener) {
        return scrollPositionDispatcher.addListener(listener);
    }

    public void setOnInterceptTouchEventListener(ResultCallback<MotionEvent> listener) {
        this.interceptTouchListener = listener;
    }

    /**
     * Passes the event to {@code interceptTouchListener}, then to the scroller.
     *
     * @param event the event.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The intercept listener sees the raw event first. If the view has a transform, a copy
        // transformed by the view matrix goes to the scroller and is recycled afterwards, leaving
        // the caller's event untouched. The event is intercepted when the scroller claims it as a
        // touch-down, and ContentFrame is told of either the touch-down or the touch inside.
        ResultCallback<MotionEvent> listener = interceptTouchListener;
        if (listener != null)
            listener.onResult(event);
        boolean intercept = false;
        Matrix transform = getMatrix();
        boolean hasTransform = !transform.isIdentity();
        if (hasTransform) {
            event = MotionEvent.obtain(event);
            event.transform(transform);
        }
        boolean isTouchDown = scroller.onInterceptTouchEvent2(event);
        if (isTouchDown) {
            ContentFrame.markTouchDown(this, event);
            intercept = true;
        } else {
            ContentFrame.markTouchInsideFrame(this, event);
        }
        if (hasTransform)
            event.recycle();
        return intercept;
    }

    @Override public boolean onTouchEvent(MotionEvent event) {
        // Uses the same copy-and-transform step as onInterceptTouchEvent, but always marks the
        // touch as inside the frame and returns the scroller's result.
        boolean intercept = false;
        Matrix transform = getMatrix();
        boolean hasTransform = !transform.isIdentity();
        if (hasTransform) {
            event = MotionEvent.obtain(event);
            event.transform(transform);
        }
        ContentFrame.markTouchInsideFrame(this, event);
        intercept = scroller.onTouchEvent2(event);
        if (hasTransform)
            event.recycle();
        return intercept;
    }

    /**
     * When a child claims the gesture, the scroller's touch tracking is cancelled first, so a
     * half-started drag does not continue. Then the request is passed up.
     */
    @Override public void requestDisallowInterceptTouchEvent(boolean disallow) {
        if (disallow)
            scroller.cancelTouch();
        super.requestDisallowInterceptTouchEvent(disallow);
    }

    /**
     * Uses the spec sizes whatever their mode. The timeline controller's inset is added to the
     * measured height. Without a timeline, the last computed bottomInset is kept.
     */
    @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = View.MeasureSpec.getSize(widthMeasureSpec);
        int height = View.MeasureSpec.getSize(heightMeasureSpec);
        // Insets for the time-line
        if (getTimelineControllerOf(ListView.this) != null)
            bottomInset = getTimelineControllerOf(ListView.this).computeTranslation(width, height - getPaddingBottom());
        setMeasuredDimension(width, height + bottomInset);
    }

    /**
     * Only Bundles written by onSaveInstanceState are read. Layout state is applied at once if a
     * builder is attached, otherwise in attachLayoutBuilder. Scroll state waits for
     * performLayout's first build.
     */
    @Override public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle savedState = (Bundle) state;
            super.onRestoreInstanceState(savedState.getParcelable(STATE_SUPER));

            scrollState = savedState.getBundle(STATE_SCROLL);
            layoutState = savedState.getBundle(STATE_LAYOUT);
            if (layoutBuilder != null && layoutState != null) {
                layoutBuilder.onRestore(layoutState);
                layoutState = null;
            }

            if (getTimelineControllerOf(ListView.this) != null)
                getTimelineControllerOf(ListView.this).restoreState(savedState);
        } else {
            super.onRestoreInstanceState(state);
        }
    }

    /**
     * With a built layout and a builder, scrollState is reused (cleared first) and filled by the
     * builder from the current position. Every selected item gets rebind before the builder saves
     * its own state. Before any layout, the pending bundles are passed back unchanged, so state
     * survives a second save.
     */
    @Override public Parcelable onSaveInstanceState() {
        Bundle savedState = new Bundle();
        Parcelable superState = super.onSaveInstanceState();
        if (superState != null)
            savedState.putParcelable(STATE_SUPER, superState);
        if (layoutBuilt) {
            if (layoutBuilder != null) {
                Bundle scrollState = this.scrollState;
                if (scrollState == null) {
                    this.scrollState = new Bundle();
                } else {
                    scrollState.clear();
                }
                layoutBuilder.saveScrollState(layout, this.scrollState,
                        getScrollPosition(), scrollFromEnd, scroller.hasItems());
                savedState.putBundle(STATE_SCROLL, this.scrollState);
            }
            if (getTimelineControllerOf(ListView.this) != null)
                getTimelineControllerOf(ListView.this).saveState(savedState);
            for (int i = 0; i < getChildCount(); ++i) {
                ListItemRecord itemParams = getItemParams(i);
                if (itemParams.selected) {
                    itemParams.rebind();
                }
            }
            Bundle state = layoutBuilder != null ? layoutBuilder.onSave() : null;
            if (state != null)
                savedState.putBundle(STATE_LAYOUT, state);
        } else {
            savedState.putBundle(STATE_SCROLL, scrollState);
            savedState.putBundle(STATE_LAYOUT, layoutState);
        }
        return savedState;
    }

    public void addLayoutListener(LayoutListener listener) {
        // Listeners run after each layout pass, see computeScroll. There is no matching removal
        // method.
        layoutDispatcher.addListener(listener);
    }

	public void setPassTouchEventsthrough(boolean passTouchEventsThrough) {
		// Forwards the flag to the scroller's interception setting.
		scroller.setInterceptTouch(passTouchEventsThrough);
	}

    @Override
    public void computeScroll() {
        boolean relayout = false;
        // A pass runs only after setData and when the view has no transient state, unless it was
        // forced.
        if (layoutPending && dataChanged && (forceRelayout || !hasTransientState())) {
            layoutPending = false;
            forceRelayout = false;
            // The coordinates before the pass give scrollDeltaX/Y, which shift old rectangles in
            // the item animations.
            int oldScrollX = scroller.getXCurrent();
            int oldScrollY = scroller.getYCurrent();
            performLayout();
            // Items animate only in this frame's layoutChildren and only with an animator and a
            // previous layout. animating is cleared right after that call.
            animating = itemAnimator != null && previousLayout != null;
            scrollDeltaX = scroller.getXCurrent() - oldScrollX;
            scrollDeltaY = scroller.getYCurrent() - oldScrollY;
            relayout = true;
        }
        // Requests made before the first build wait here until a layout exists.
        if (layoutBuilt) {
            applyPendingRequest();
        }
        if (discreteScrollEnabled &&
                scroller.hasItems() &&
                scroller.isSettled() &&
                !scroller.isScrolling() &&
                getScrollPosition() >= 0) {
            scroller.snapActiveAxis();
        }
        // Captured before updateAll advances the scroller, so the first frame at rest can be told
        // apart from later ones.
        boolean wasSettled = scroller.isSettled();
        scroller.updateAll();
        int expand = 0;
        // Example with fillExtraAmount 400 and fillExtra true: during a fling no margin is used.
        // The frame where the scroll comes to rest posts another frame, and that frame lays out
        // 400 px on each side.
        if (!fillExtra) {
            expand = fillExtraAmount;
        } else if (scroller.isSettled() && !scroller.isScrolling() && fillExtraAmount != 0) {
            // Lay out the extra area only once the scroll has come to rest
            if (wasSettled)
                expand = fillExtraAmount;
            else
                ViewUtils.postInvalidateOnAnimation(this);
        }

        // The start of the range in layout coordinates. Example: vertical scroll 1000, top padding
        // 20, scrollOffset 0 and height 800 fill 980 to 1780.
        int position = (horizontal ? scroller.getXCurrent() : scroller.getYCurrent()) -
                (horizontal ? getPaddingLeft() : getPaddingTop()) -
                scrollOffset;
        boolean dirty = layoutChildren(position - expand,
                (horizontal ? getWidth() : getHeight()) + position + expand);
        animating = false;
        // Re-sorted when the children changed or a caller set needsSort.
        if (dirty || needsSort) {
            needsSort = false;
            childOrder.sort(childComparator);
        }

        if (!scroller.isScrolling() && scroller.isSettled()) {
            ScrollStateListener listener = this.scrollListener;
            if (listener != null)
                listener.onScrollSettled();
            TimelineController timelineController = this.timelineController;
            if (timelineController != null)
                timelineController.resetHideTimer();
        }

        // inCallback makes setData log a warning while item binding runs.
        inCallback = true;
        for (int i = 0; i < getChildCount(); ++i) {
            ListItemRecord itemParams = getItemParams(i);
            // After a relayout, every selected item is bound again; otherwise only those flagged
            // with inited.
            if (itemParams.selected && (itemParams.inited || relayout)) {
                itemParams.inited = false;
                itemParams.bindRow();
            }
        }
        inCallback = false;

        dispatchScrollEvents();
        if (relayout)
            layoutDispatcher.onLayoutChanged(layout);

        // Position the children relative to the scroll
        int scrollX = scroller.getXCurrent();
        int scrollY = scroller.getYCurrent();
        int baseX = getPaddingLeft() + (horizontal ? scrollOffset : 0);
        int baseY = getPaddingTop() + (horizontal ? 0 : scrollOffset);
        inCallback = true;
        for (int i = 0; i < getChildCount(); ++i) {
            ListItemRecord itemParams = getItemParams(i);
            if (!itemParams.selected)
                continue;
            itemParams.measure();
            itemParams.setTranslationX(baseX + itemParams.getTranslateXAnimation(this, itemParams.getLeft() - scrollX));
            itemParams.setTranslationY(baseY + itemParams.getTranslateYAnimation(this, itemParams.getTop() - scrollY));
            itemParams.attach(this);
        }
        inCallback = false;
    }

    /**
     * Updates the children so that they cover the given range.
     *
     * @return true if the child order may have changed.
     */
    public final boolean layoutChildren(int top, int bottom) {
        // Collect the slots shown in the range
        pendingItems.clear();
        // The slots are collected into pendingItems, which updateChildViews and bindPendingItems
        // then consume.
        layout.fillSlots(pendingItems, top, bottom);

        int childCount = getChildCount();
        // Only views present before binding are in the snapshot. Views created in bindChildView
        // are not revisited and keep their default visibility.
        View[] currentViews = new View[childCount];
        for (int i = 0; i < childCount; i++) {
            currentViews[i] = getChildAt(i);
        }

        // The non-short-circuit | makes bindPendingItems run even when updateChildViews already
        // returned true.
        boolean dirty = updateChildViews(currentViews) | bindPendingItems(currentViews);

        for (int i = 0; i < childCount; ++i) {
            View view = currentViews[i];
            ListItemRecord itemParams = (ListItemRecord)view.getLayoutParams();
            // Released children stay attached but hidden, so a later pass can reuse them for the
            // same adapter.
            view.setVisibility(itemParams.selected ? VISIBLE : GONE);
        }

        return dirty;
    }

    public void setTimelineController(TimelineController timelineController) {
        this.timelineController = timelineController;
    }

    public void setTouchListener(TouchListener listener) {
        this.touchListener = listener;
    }

    public void setPinchListener(PinchListener listener) {
        this.pinchListener = listener;
    }

    public void setVelocity(float dr, float up) {
        // Forwards both values to the scroller's pushBy.
        scroller.pushBy(dr, up);
    }

    public void setScrollEnabled(boolean enable) {
        scroller.setScrollEnabled2(enable);
    }

    public void setGlowStartOffset(int px) {
        this.glowStartOffset = px;
    }

    public void setGlowEndOffset(int px) {
        this.glowEndOffset = px;
    }

    public void setOverscroll(boolean overscrollStart, boolean overscrollEnd) {
        TouchScroller scroller = this.scroller;
        // Overscroll flags are set only for the scroll axis; both cross-axis flags are always
        // false.
        scroller.setAxisFlags(horizontal && overscrollStart, !horizontal && overscrollStart,
                horizontal && overscrollEnd, !horizontal && overscrollEnd);
    }

    public void setScrollOffset(int scrollOffset) {
        // Invalidates only on a real change, so computeScroll repositions the children.
        if (this.scrollOffset != scrollOffset) {
            this.scrollOffset = scrollOffset;
            invalidate();
        }
    }

    public void setItemAnimator(ItemAnimator itemAnimator) {
        this.itemAnimator = itemAnimator;
    }

    /**
     * Sets the extra size laid out around the visible area.
     *
     * @param fillExtra only lay it out once scrolling has stopped
     */
    public void setFillExtra(int amount, boolean fillExtra) {
        // Takes effect in the next computeScroll, which reads both fields when it sizes the fill
        // range.
        this.fillExtraAmount = amount;
        this.fillExtra = fillExtra;
    }

    /**
     * Sets the scroll orientation; a new scroller is created when it changes.
     */
    public void setHorizontal(boolean factual) {
        if (this.horizontal != factual) {
            this.horizontal = factual;
            setHorizontalScrollBarEnabled(factual);
            setVerticalScrollBarEnabled(!factual);

            // A fresh ListScroller is created, and nothing from the old one (position, bounds,
            // discrete items) is copied over. requestLayout leads through onLayout to another
            // computeScroll.
            scroller = new ListScroller(getContext());
            requestLayout();
        }
    }

    public boolean isHorizontal() {
        return horizontal;
    }

    public void setDiscreteData(DiscreteItem[] data) {
        // Passes the current layout's cross-axis size from its bounds, so the value comes from the
        // last completed build.
        scroller.setItems2(data, layout.bounds.secondarySize, horizontal);
    }

    public void setEnableDiscreteScroll(boolean enabled) {
        this.discreteScrollEnabled = enabled;
    }

    public boolean isItemDisappearing(int index) {
        return getItemParams(index).dirty;
    }

    public void setFastScrollEnabled(boolean enabled) {
        // Forwards the flag to the scroller's fling limit.
        scroller.setFlingLimited(enabled);
    }

    public boolean isFlinging() {
        return scroller.isScrolling();
    }

    /**
     * Sets new data and requests a new layout.
     * @param factual relayout even while the view has transient state
     */
    public void setData(Object data, boolean factual) {
        // A call from inside item binding only logs a warning; the data is still replaced.
        if (inCallback) {
            AppLog.warn("ListView", "data changed from callback:", new IllegalStateException("layout can't be changed from callbacks"));
        }
        this.data = data;
        layoutPending = true;
        dataChanged = true;
        forceRelayout = factual;
        // requestLayout leads to onLayout, which invalidates and so runs computeScroll. With
        // transient state and factual false nothing is requested yet, and
        // childHasTransientStateChanged requests the layout once the state clears.
        if (factual || !hasTransientState()) {
            requestLayout();
        }
    }
}
