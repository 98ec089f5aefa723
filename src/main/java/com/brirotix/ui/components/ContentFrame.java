package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Build;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.ThemeColors;
import unnamed.ContentTypeStyleables;
import unnamed.ContentInset;
import unnamed.SoftInputFragment;

/**
 * A frame layout that lays out children anchored to its edges and passes the resulting
 * insets on to content frames nested inside it.
 */
public class ContentFrame extends FrameLayout implements SoftInputFragment.SoftInputListener {

    //==============================================================================================
    // Inner Class
    //==============================================================================================

    /**
     * Listener watching for touch outside the content frame region,
     * set via the {@link #setTouchOutsideListener(View, TouchOutsideListener)}
     */
    public interface TouchOutsideListener {

        void onTouchOutside();
    }

    /**
     * Subclass of LayoutParams that allows ContentFrame to make layout adjustments.
     */
    public static class ContentFrameLayoutParams extends android.widget.FrameLayout.LayoutParams {
        /**
         * Anchors the view to the left edge of the ContentFrame.
         */
        static final int ANCHOR_LEFT = 1;

        /**
         * Anchors the view to the top edge of the ContentFrame.
         */
        static final int ANCHOR_TOP = 2;
        /**
         * Anchors the view to the right edge of the ContentFrame.
         */
        static final int ANCHOR_RIGHT = 3;
        /**
         * Anchors the view to the bottom edge of the ContentFrame.
         */
        static final int ANCHOR_BOTTOM = 4;
        /**
         * FLAG_FILL_HORIZONTAL_INSET covers only the left side and FLAG_FILL_VERTICAL_INSET only
         * the top. Right and bottom have their own flags, and FLAG_FILL_INSETS sets all four.
         */
        static final int FLAG_FILL_HORIZONTAL_INSET = 0x01;
        static final int FLAG_FILL_VERTICAL_INSET = 0x02;
        static final int FLAG_FILL_RIGHT_INSET = 0x04;
        static final int FLAG_FILL_BOTTOM_INSET = 0x08;
        /**
         * This pads or offsets by keyboardOffset instead of growing the bottom inset.
         */
        static final int FLAG_BOTTOM_INSET_SOFT_KEYBOARD = 0x10;
        static final int FLAG_FILL_INSETS = FLAG_FILL_HORIZONTAL_INSET | FLAG_FILL_VERTICAL_INSET
                | FLAG_FILL_RIGHT_INSET | FLAG_FILL_BOTTOM_INSET;
        public int layoutFlags;
        /**
         * A nonzero anchorSide sizes the view to the inset on that side. Otherwise a nonzero
         * anchor places it against that edge and widens the inset, and with both 0 the view is
         * laid out in the center.
         */
        public int anchor;
        public int anchorSide;
        public boolean applyPadding, useTopPadding;
        public int offsetLeft;
        public int offsetTop;
        public int offsetRight;
        public int offsetBottom;

        /**
         * Content frames nested inside the view that carries these layout params.
         */
        public ArrayList<ContentFrame> anchoredChildren = null;

        /**
         * If true, the bounds of this anchored view are not added to the frame's inset.
         */
        public boolean skipInsets;

        //------------------------------------------------------------------------------
        // Last inset and keyboard offset passed on to the nested content frames.
        public ContentInset childInsets = null;
        /**
         * This holds the keyboardOffset last passed on, not a counter.
         */
        public int insetsVersion = 0;

        /**
         * Creates a new set of layout parameters with the specified width and height.
         *
         * @param width  the width, either {@link #MATCH_PARENT},
         *               {@link #WRAP_CONTENT} or a fixed size in pixels
         * @param height the height, either {@link #MATCH_PARENT},
         *               {@link #WRAP_CONTENT} or a fixed size in pixels
         */
        public ContentFrameLayoutParams(int width, int height) {
            super(width, height, Gravity.LEFT | Gravity.TOP);
        }

        public ContentFrameLayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
            // Attributes are read by their index in ContentTypeStyleables.ContentFrame_Layout
            TypedArray a = c.obtainStyledAttributes(attrs, ContentTypeStyleables.ContentFrame_Layout);
            anchor = a.getInt(15, 0);
            anchorSide = a.getInt(16, 0);
            // Anchored views fill the insets by default unless this attribute turns it off.
            final boolean horizontalInsets = a.getBoolean(12, anchor != 0);
            final boolean verticalInsets = a.getBoolean(13, false);
            // These explicit flags are replaced below whenever either boolean is true, so they
            // only take effect when both are false.
            setLayoutFlags(a.getInteger(11, layoutFlags));
            applyPadding = a.getBoolean(14, false);
            useTopPadding = a.getBoolean(10, false);

            // The single padding and margin values are the defaults for each side-specific
            // attribute.
            int padding = a.getDimensionPixelOffset(0, 0);

            offsetLeft = a.getDimensionPixelOffset(1, padding);
            offsetTop = a.getDimensionPixelOffset(2, padding);
            offsetRight = a.getDimensionPixelOffset(3, padding);
            offsetBottom = a.getDimensionPixelOffset(4, padding);

            float margin = a.getDimension(5, 0);
            leftMargin = Math.round(a.getDimension(6, margin));
            topMargin = Math.round(a.getDimension(7, margin));
            rightMargin = Math.round(a.getDimension(8, margin));
            bottomMargin = Math.round(a.getDimension(9, margin));
            a.recycle();

            if (horizontalInsets || verticalInsets) {
                // The first attribute fills all inset sides, the second follows the soft keyboard
                int flags = horizontalInsets ? FLAG_FILL_INSETS : 0;
                flags |= verticalInsets ? FLAG_BOTTOM_INSET_SOFT_KEYBOARD : 0;
                setLayoutFlags(flags);
            }

            // FrameLayout's unspecified gravity is negative and is treated as top-left.
            if (gravity < 0) {
                gravity = Gravity.LEFT | Gravity.TOP;
            }

            // Override gravity if we're anchored.
            // The view will be laid out according to this local gravity flag rather than whatever
            // was specified in the layout properties.
            switch (anchor) {
                // Each anchor forces the gravity of its own axis and keeps the gravity given for
                // the other.
                case ANCHOR_LEFT:
                    gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT;
                    break;
                case ANCHOR_TOP:
                    gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.TOP;
                    break;
                case ANCHOR_RIGHT:
                    gravity = (gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.RIGHT;
                    break;
                case ANCHOR_BOTTOM:
                    gravity = (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) | Gravity.BOTTOM;
                    break;
                default:
                    break;
            }
        }

        /**
         * Returns true if all bits of the given flag are set.
         *
         * @return true if the layout flags contain <code>flag</code>
         */
        public boolean hasFlag(int flag) {
            // hasFlag(FLAG_FILL_INSETS) is true only when all four fill bits are set.
            return (layoutFlags & flag) == flag;
        }

        /**
         * Sets the layout flags FLAG_* controlling how this view is laid out.
         *
         * @param flags flag bitmask FLAG_* constants
         */
        public void setLayoutFlags(int flags) {
            this.layoutFlags = flags;
        }

        public ContentFrameLayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }
    }


    //==============================================================================================
    // Variables and Lists
    //==============================================================================================

    // Hidden View.internalSetPadding, used to set a child's padding without going through
    // setPadding; null if it is not available.
    public static final Method internalSetPaddingMethod = getInternalSetPaddingMethod();
    /**
     * One buffer is shared by all frames and overwritten by each root layout.
     */
    public static final int[] screenLocation = new int[2];
    /**
     * The inset available to the children of this content frame.
     */
    public final ContentInset inset = new ContentInset();
    /**
     * Pixels from this frame's bottom covered by the soft input; 0 when there is none.
     */
    public int keyboardOffset = 0;
    /**
     * Insets received through fitSystemWindows.
     */
    public ContentInset fitInset = null;
    /**
     * Extra inset added to the inset passed along to children.
     */
    public ContentInset extraInset = null;
    /**
     * Soft input size reported through setSoftInputState; 0 when there is none.
     */
    public int softInputState = 0;
    public int extendedSoftInput = 0;
    /**
     * Set when a down event was handled inside the touch-outside view during dispatchTouchEvent.
     */
    public boolean consumedTouch;
    /**
     * A null parentFrame marks a root frame.
     */
    public ContentFrame parentFrame = null;
    public ContentFrameLayoutParams parentLayoutParams = null;
    /**
     * Touch listener, for outside the region of the content frame
     */
    public TouchOutsideListener listener = null;
    public View touchOutsideView = null;
    public boolean pendingCancel = false;
    public View touchTarget = null;
    public Runnable cancelRunnable = null;

    //==============================================================================================
    // Constructor
    //==============================================================================================

    public ContentFrame(Context context) {
        super(context);
        initView();
    }

    public ContentFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ContentFrame(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    //==============================================================================================
    // Static Methods
    //==============================================================================================

    private static Method getInternalSetPaddingMethod() {
        // Only a missing method yields null.
        try {
            Method m = View.class.getDeclaredMethod("internalSetPadding", int.class, int.class,
                                                    int.class, int.class);
            m.setAccessible(true);
            return m;
        } catch (NoSuchMethodException e) {
            return null;
        }
    }

    /**
     * Find the nearest parent ContentFrame to the given view.
     *
     * @param v View to find a parent ContentFrame for
     * @return The nearest ContentFrame that the view v is nested within or null if none exists
     */
    public static ContentFrame findContentFrame(View v) {
        // The search starts at v's parent, so a ContentFrame passed as v is not returned for
        // itself.
        ViewParent parent = v.getParent();
        while (parent != null) {
            if (parent instanceof ContentFrame) {
                break;
            }
            parent = parent.getParent();
        }
        return (ContentFrame) parent;
    }

    public static void scheduleTouchCancel(View v) {
        // The cancel is scheduled on the root frame so it covers the whole content-frame tree.
        ContentFrame f = findRootFrame(findContentFrame(v));
        if (f != null) {
            f.scheduleCancelTouch(v);
        }
    }

    public static ContentFrame findRootFrame(ContentFrame start) {
        // This follows the parentFrame links set in onAttachedToWindow, so a frame not yet
        // attached counts as a root; null gives null.
        while (start != null) {
            if (start.parentFrame == null) {
                return start;
            }
            start = start.parentFrame;
        }
        return null;
    }

    public static boolean isDescendantOf(View potentialDescendant, View potentialParent) {
        // Strict check: a view is not its own descendant, so callers also compare v with
        // touchOutsideView directly. A null potentialParent gives false.
        ViewParent parent = potentialDescendant.getParent();
        while (parent != null) {
            if (parent == potentialParent) {
                return true;
            }
            parent = parent.getParent();
        }
        return false;
    }

    //==============================================================================================
    // Methods
    //==============================================================================================

    /**
     * Notify the relevant content frame that a down event has been handled inside the view
     * registered with the active touch outside listener.
     *
     * @param v     Any currently active View
     * @param event Event that would otherwise have been a touch outside any active touch region
     */
    public static void markTouchInsideFrame(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {

            ContentFrame f = findRootFrame(findContentFrame(v));
            if (f != null && f.listener != null) {
                final boolean inTouchOutsideContent = v == f.touchOutsideView
                        || isDescendantOf(v, f.touchOutsideView);
                if (inTouchOutsideContent) {
                    f.consumedTouch = true;
                }
            }
        }
    }

    /**
     * Notify that a touch event has been handled inside the active view scope.
     * The active ContentFrame listener will <b>not</b> be notified of a touch event.
     *
     * @param v     Any currently active View
     * @param event Event that would otherwise have been a touch outside any active touch region
     */
    public static void markTouchDown(View v, MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            ContentFrame f = findRootFrame(findContentFrame(v));
            if (f != null) {
                f.consumedTouch = true;
            }
        }
    }

    /**
     * Unlike dispatchTouchEvent, this calls the listener for any action, not just downs, when v
     * lies outside touchOutsideView.
     */
    public static void handleTouchOutside(View v, MotionEvent event) {
        ContentFrame f = findRootFrame(findContentFrame(v));
        if (f != null && f.listener != null) {
            final boolean inTouchOutsideContent = v == f.touchOutsideView
                    || isDescendantOf(v, f.touchOutsideView);
            if (inTouchOutsideContent) {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN
                        || event.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
                    // This is the start of a touch stream, note it.
                    f.consumedTouch = true;
                }
            } else {
                f.listener.onTouchOutside();
            }
        }
    }

    public static void clearTouchOutsideListener(View v, TouchOutsideListener listener) {
        ContentFrame f = findRootFrame(findContentFrame(v));
        // This clears only when the given listener is the active one, so clearing a listener that
        // was already replaced leaves the new one in place.
        if (f != null && f.listener == listener) {
            f.listener = null;
            f.touchOutsideView = null;
        }
    }

    /**
     * Moves the system bar insets from the android.R.id.content view's margins to the padding
     * of its parent.
     */
    private void setSystemBarsInset(Rect insets) {
        View contentView = null;
        ViewGroup container = null;
        ViewParent parent = getParent();
        while (parent instanceof View) {
            View candidate = (View) parent;
            if (candidate.getId() == android.R.id.content) {
                contentView = candidate;
                break;
            }
            parent = parent.getParent();
        }

        if (contentView != null) {
            // container is the content view's parent; without a ViewGroup there, nothing is
            // changed.
            parent = parent.getParent();
            if (parent instanceof ViewGroup) {
                container = (ViewGroup) parent;
            } else {
                contentView = null;
            }
        }

        if (contentView == null || container == null) {
            return;
        }

        final ViewGroup.LayoutParams lp = contentView.getLayoutParams();
        if (!(lp instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }

        final ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) lp;
        // Do we need to fix the layout params?
        if (mlp.leftMargin != -insets.left || mlp.topMargin != -insets.top
                || mlp.rightMargin != -insets.right || mlp.bottomMargin != -insets.bottom) {
            mlp.leftMargin = -insets.left;
            mlp.topMargin = -insets.top;
            mlp.rightMargin = -insets.right;
            mlp.bottomMargin = -insets.bottom;
            container.setPadding(insets.left, insets.top, insets.right, insets.bottom);
            container.setClipToPadding(false);
            container.setFitsSystemWindows(false);
            contentView.requestLayout();
        }
    }

    /**
     * Set a TouchOutsideListener for this subtree. The listener will be called if any touch
     * would be dispatched to a view <i>outside</i> of the given view.
     * <p>
     * This listener will replace any previously active listener, which is notified first.
     *
     * @param v        A visible view to use as a reference point to seek a root ContentFrame;
     *                 events outside of the content shown in <code>v</code> will trigger the listener
     * @param listener The listener to receive touch events
     */
    public static void setTouchOutsideListener(View v, TouchOutsideListener listener) {
        ContentFrame f = findRootFrame(findContentFrame(v));

        if (f == null) {
            return;
        }

        // Registering the listener that is already active keeps the original reference view.
        if (f.listener != listener) {
            if (f.listener != null) {
                f.listener.onTouchOutside();
            }
            f.listener = listener;
            f.touchOutsideView = v;
        }
    }

    public final void initView() {
        setSystemUiVisibility(0);
        // Children may draw into the padding area.
        setClipToPadding(false);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // A pending cancel swallows the incoming event entirely and reports it as handled.
        if (cancelPendingTouch()) {
            return true;
        }
        // This is reset before dispatch. Children report through markTouchDown,
        // markTouchInsideFrame or handleTouchOutside during super.dispatchTouchEvent, and a down
        // event that none of them marks counts as a touch outside.
        consumedTouch = false;
        boolean result = true;
        try {
            result = super.dispatchTouchEvent(ev);
        } catch (IllegalArgumentException e) {

        }
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN
                || ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {

            // Only down and pointer-down events can trigger the listener; moves and ups never do.
            if (!consumedTouch && listener != null) {
                listener.onTouchOutside();
            }
        }
        return result;
    }

    public boolean cancelPendingTouch() {
        if (pendingCancel) {
            pendingCancel = false;
            long time = SystemClock.uptimeMillis();
            MotionEvent ev = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            // Bypass the ContentFrame dispatch logic.
            super.dispatchTouchEvent(ev);
            ev.recycle();
            return true;
        } else if (touchTarget != null) {
            View target = touchTarget;
            // touchTarget is cleared first, so a later run of the posted runnable finds nothing
            // and returns false.
            touchTarget = null;
            long time = SystemClock.uptimeMillis();
            MotionEvent ev = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
            ev.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            ViewParent parent = target.getParent();
            // The walk goes from the target up to this frame and cancels every sibling along the
            // way. Only the chain holding the target keeps its touch stream; the target and its
            // ancestors receive nothing. The walk ends early if the target is detached.
            while (parent instanceof ViewGroup && target != this) {
                // Cancel all other children in this ViewGroup
                final ViewGroup parentVg = (ViewGroup) parent;
                final int count = parentVg.getChildCount();
                for (int i = 0; i < count; i++) {
                    View sibling = parentVg.getChildAt(i);
                    if (sibling != target) {
                        sibling.dispatchTouchEvent(ev);
                    }
                }
                target = parentVg;
                parent = target.getParent();
            }
            ev.recycle();
            return true;
        }
        return false;
    }

    /**
     * Stores the system window insets as the root inset, dropping the top or bottom inset
     * when the status or navigation bar is hidden.
     *
     * @return always true
     */
    @Override
    public boolean fitSystemWindows(Rect insets) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            // Find the content view and set margins
            setSystemBarsInset(insets);
        }

        if (fitInset == null) {
            fitInset = new ContentInset();
        }
        // The insets are copied into fitInset. Only a root frame reads it, in onLayout, and
        // nothing here requests a layout.
        fitInset.set(insets);

        final int systemUiVis = ThemeColors.getWindowSystemUiVisibility(this);
        if ((systemUiVis & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
            fitInset.top = 0;
        }
        if ((systemUiVis & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION)
                == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
            fitInset.bottom = 0;
        }

        // Returning true consumes the insets.
        return true;
    }

    public final void scheduleCancelTouch(View target) {
        // Clearing pendingCancel makes the sibling-cancel branch the one that runs. The cancel
        // happens in the posted runnable or in the next dispatchTouchEvent, whichever comes first.
        pendingCancel = false;
        touchTarget = target;
        if (cancelRunnable == null) {
            cancelRunnable = new Runnable() {
                @Override
                public void run() {
                    cancelPendingTouch();
                }
            };
        }
        post(cancelRunnable);
    }

    /**
     * Get the inset available to the children of this content frame.
     *
     * @return Inset of this content frame
     */
    public ContentInset getInset() {
        return inset;
    }

    /**
     * WRAP_CONTENT gets AT_MOST the container less padding. A fixed size is EXACTLY that size
     * whatever the container. MATCH_PARENT gets EXACTLY the container, less padding only when
     * alwaysMatchParent is set.
     */
    public final int makeChildMeasureSpec(int childAttr, int containerSize, int padding,
                                          boolean alwaysMatchParent) {
        int size;
        int mode;
        switch (childAttr) {
            case LayoutParams.WRAP_CONTENT:
                size = containerSize - padding;
                mode = MeasureSpec.AT_MOST;
                break;
            case LayoutParams.MATCH_PARENT:
                if (alwaysMatchParent) {
                    size = containerSize - padding;
                } else {
                    size = containerSize;
                }
                mode = MeasureSpec.EXACTLY;
                break;
            default:
                size = childAttr;
                mode = MeasureSpec.EXACTLY;
                break;
        }
        return MeasureSpec.makeMeasureSpec(size, mode);
    }

    @Override
    public ContentFrameLayoutParams generateDefaultLayoutParams() {
        return new ContentFrameLayoutParams(
                ContentFrameLayoutParams.MATCH_PARENT,
                ContentFrameLayoutParams.MATCH_PARENT);
    }

    @Override
    public ContentFrameLayoutParams generateLayoutParams(AttributeSet attrs) {
        return new ContentFrameLayoutParams(getContext(), attrs);
    }

    @Override
    public ContentFrameLayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new ContentFrameLayoutParams(p);
    }

    public final void layoutChild(View v, ContentFrameLayoutParams lp,
                                  final int insetWidth, final int insetHeight) {
        // Padding is only rewritten for children with layout flags. Otherwise the offsets,
        // including those from setChildPadding, never reach the child.
        if (lp.layoutFlags != 0) {
            // Not every child will need padding flags, but if we need to fill
            // account for padding and set appropriate flags.
            int paddingLeft = lp.offsetLeft;
            int paddingTop = lp.offsetTop;
            int paddingRight = lp.offsetRight;
            int paddingBottom = lp.offsetBottom;

            if (lp.width == LayoutParams.MATCH_PARENT) {
                if (lp.hasFlag(ContentFrameLayoutParams.FLAG_FILL_HORIZONTAL_INSET)) {
                    // Only the part of the inset not already covered by the margin becomes
                    // padding. Example: inset.left 48, leftMargin 16 and offsetLeft 8 give
                    // paddingLeft 40. Only MATCH_PARENT sizes take this, since only those are
                    // placed under the inset.
                    paddingLeft += Math.max(0, inset.left - lp.leftMargin);
                }
                if (lp.hasFlag(ContentFrameLayoutParams.FLAG_FILL_RIGHT_INSET)) {
                    paddingRight += Math.max(0, inset.right - lp.rightMargin);
                }
            }

            if (lp.height == LayoutParams.MATCH_PARENT) {
                if (lp.hasFlag(ContentFrameLayoutParams.FLAG_FILL_VERTICAL_INSET)) {
                    paddingTop += Math.max(0, inset.top - lp.topMargin);
                }
                if (lp.hasFlag(ContentFrameLayoutParams.FLAG_FILL_BOTTOM_INSET)) {
                    paddingBottom += Math.max(0, inset.bottom - lp.bottomMargin);
                }
                if (lp.hasFlag(ContentFrameLayoutParams.FLAG_BOTTOM_INSET_SOFT_KEYBOARD)) {
                    // Keyboard padding replaces the bottom padding only when larger; it is never
                    // added on top of the bottom inset.
                    paddingBottom = Math.max(paddingBottom, keyboardOffset + lp.offsetBottom);
                }
            }

            setPaddingCompat(v, paddingLeft, paddingTop, paddingRight, paddingBottom);
        }

        // If the inset or keyboard offset changed, make sure the content frames nested in
        // this child pick up the changed insets as well.
        if (lp.anchoredChildren != null && lp.anchoredChildren.size() > 0) {
            // insetsVersion holds the keyboardOffset last passed on. A change in it or in the
            // inset re-lays out the nested frames.
            if (lp.childInsets == null || !lp.childInsets.matches(inset)
                    || lp.insetsVersion != keyboardOffset) {
                if (lp.childInsets == null) {
                    lp.childInsets = new ContentInset(inset);
                } else {
                    lp.childInsets.copyFrom(inset);
                }
                lp.insetsVersion = keyboardOffset;
                // Force all views from each nested frame up to this one as needing layout.
                for (ContentFrame child : lp.anchoredChildren) {
                    // The flags are set before v is measured and laid out below, so this same pass
                    // re-runs measure and layout down to each nested frame even if no size
                    // changed.
                    View walk = child;
                    while (walk != this && walk != null) {
                        walk.forceLayout();
                        walk = (View) walk.getParent();
                    }
                }
            }
        }

        // This second set is the inset space kept clear around the child when sizing and placing
        // it. Unlike the padding above, it uses the full inset with no margin subtracted.
        int paddingLeft = lp.hasFlag(ContentFrameLayoutParams.FLAG_FILL_HORIZONTAL_INSET)
                ? inset.left : 0;
        int paddingTop = lp.hasFlag(ContentFrameLayoutParams.FLAG_FILL_VERTICAL_INSET) ?
                inset.top : 0;
        int paddingRight = lp.hasFlag(ContentFrameLayoutParams.FLAG_FILL_RIGHT_INSET) ?
                inset.right : 0;
        int paddingBottom = lp.hasFlag(ContentFrameLayoutParams.FLAG_FILL_BOTTOM_INSET) ?
                inset.bottom : 0;
        if (lp.hasFlag(ContentFrameLayoutParams.FLAG_BOTTOM_INSET_SOFT_KEYBOARD)) {
            paddingBottom = Math.max(paddingBottom, keyboardOffset);
        }

        int left = 0, top = 0;
        // Size added to a fixed-size view that takes the inset on as its own padding
        int extraWidth = 0;
        int extraHeight = 0;

        switch (lp.anchor) {
            case ContentFrameLayoutParams.ANCHOR_TOP:
                // With applyPadding the child takes the inset as its own padding and sits right at
                // the edge, and a fixed height grows by the same amount. Example: height 56 with
                // inset.top 24 is measured as 80 with 24 top padding.
                if (paddingTop != 0 && lp.applyPadding) {
                    setPaddingCompat(v, v.getPaddingLeft(), paddingTop,
                                     v.getPaddingRight(), v.getPaddingBottom());
                    // lp.height >= 0 means a fixed size; MATCH_PARENT and WRAP_CONTENT are
                    // negative and keep their size.
                    if (lp.height >= 0) {
                        extraHeight = paddingTop;
                    }
                    paddingTop = 0;
                }
                break;
            case ContentFrameLayoutParams.ANCHOR_BOTTOM:
                if (paddingBottom != 0 && lp.applyPadding) {
                    setPaddingCompat(v, v.getPaddingLeft(), v.getPaddingTop(),
                                     v.getPaddingRight(), paddingBottom);
                    if (lp.height >= 0) {
                        extraHeight = paddingBottom;
                    }
                    paddingBottom = 0;
                }
                break;
            case ContentFrameLayoutParams.ANCHOR_LEFT:
                if (paddingLeft != 0 && lp.applyPadding) {
                    setPaddingCompat(v, paddingLeft, v.getPaddingTop(),
                                     v.getPaddingRight(), v.getPaddingBottom());
                    if (lp.width >= 0) {
                        extraWidth = paddingLeft;
                    }
                    paddingLeft = 0;
                }
                break;
            case ContentFrameLayoutParams.ANCHOR_RIGHT:
                if (paddingRight != 0 && lp.applyPadding) {
                    setPaddingCompat(v, v.getPaddingLeft(), v.getPaddingTop(),
                                     paddingRight, v.getPaddingBottom());
                    if (lp.width >= 0) {
                        extraWidth = paddingRight;
                    }
                    paddingRight = 0;
                }
                break;
        }

        // Width never uses the padding-reducing MATCH_PARENT form, so a matching child spans the
        // inset area. Height does when useTopPadding is set.
        v.measure(makeChildMeasureSpec(lp.width + extraWidth,
                                       insetWidth - lp.leftMargin - lp.rightMargin,
                                       paddingLeft + paddingRight, false),
                  makeChildMeasureSpec(lp.height + extraHeight,
                                       insetHeight - lp.topMargin - lp.bottomMargin,
                                       paddingTop + paddingBottom,
                                       lp.useTopPadding));

        final int cWidth = v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        if (lp.width == LayoutParams.MATCH_PARENT) {
            // MATCH_PARENT children start at the frame padding and ignore the inset, which reaches
            // them as padding instead.
            left = getPaddingLeft() + lp.leftMargin;
        } else {
            switch (lp.gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // The child is centered in the space between the inset sides. Example: width
                    // 1000, inset paddingLeft 100, no other padding and cWidth 300 give left 400.
                    left = (getPaddingLeft() + paddingLeft + getWidth() - getPaddingRight()
                            - paddingRight - cWidth) / 2 + lp.leftMargin;
                    break;
                case Gravity.RIGHT:
                    left = getWidth() - getPaddingRight() - paddingRight - cWidth
                            + lp.leftMargin;
                    break;
                case Gravity.LEFT:
                default:
                    left = getPaddingLeft() + paddingLeft + lp.leftMargin;
                    break;
            }
        }

        final int cHeight = v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
        if (lp.height == LayoutParams.MATCH_PARENT) {
            // useTopPadding pairs with the reduced height measured above and moves the child below
            // the top inset.
            if (lp.useTopPadding) {
                top = getPaddingTop() + lp.topMargin + paddingTop;
            } else {
                top = getPaddingTop() + lp.topMargin;
            }
        } else {
            switch (lp.gravity & Gravity.VERTICAL_GRAVITY_MASK) {
                case Gravity.CENTER_VERTICAL:
                    top = (getPaddingTop() + paddingTop + getHeight() - getPaddingBottom()
                            - paddingBottom - cHeight) / 2 + lp.topMargin;
                    break;
                case Gravity.BOTTOM:
                    top = getHeight() - getPaddingBottom() - paddingBottom - cHeight
                            + lp.topMargin;
                    break;
                case Gravity.TOP:
                default:
                    top = getPaddingTop() + paddingTop + lp.topMargin;
                    break;
            }
        }
        v.layout(left, top, left + v.getMeasuredWidth(),
                 top + v.getMeasuredHeight());
    }

    /**
     * Called when this ContentFrame is attached; registers it with the layout params of the
     * ancestor ContentFrame's child that contains it.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = getParent();
        ViewParent lastParent = this;
        // lastParent ends as the direct child of parentFrame, and the cast below requires that
        // child to carry ContentFrameLayoutParams.
        while (parent != null) {
            if (parent instanceof ContentFrame) {
                break;
            }
            lastParent = parent;
            parent = parent.getParent();
        }
        parentFrame = (ContentFrame) parent;
        if (parentFrame != null) {
            // Identify as an anchored child
            parentLayoutParams = (ContentFrameLayoutParams) ((View) lastParent).getLayoutParams();
            if (parentLayoutParams.anchoredChildren == null) {
                parentLayoutParams.anchoredChildren = new ArrayList<ContentFrame>();
            }
            parentLayoutParams.anchoredChildren.add(this);
        }
    }

    /**
     * Called when this ContentFrame is detached.
     */
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (parentLayoutParams != null) {
            // Remove ourself from the parent frame and unset it to break references
            parentLayoutParams.anchoredChildren.remove(this);
            parentLayoutParams = null;
            parentFrame = null;
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int containerWidth = getWidth();
        final int containerHeight = getHeight();
        final int paddingLeft = getPaddingLeft();
        final int paddingTop = getPaddingTop();
        final int paddingRight = getPaddingRight();
        final int paddingBottom = getPaddingBottom();
        final int horizontalPadding = paddingLeft + paddingRight;
        final int verticalPadding = paddingTop + paddingBottom;
        if (parentFrame != null) {
            // Layout step 1:
            // Calculate insets relative to the parent inset, i.e., subtract whatever was
            // in this subtree from the parent's totals.
            int width = paddingLeft;
            int height = paddingTop;

            View current = this;
            View parent = this;
            while (current != parentFrame) {
                // Offsets of views inside view pagers and drawer layouts are not counted.
                parent = (View) current.getParent();
                if (!(parent instanceof ViewPager)
                        && !(parent instanceof DrawerLayout)) {
                    width += current.getLeft();
                    height += current.getTop();
                }
                current = parent;
            }

            final int startInsetRight = width;
            final int startInsetBottom = height;

            // Here width and height are reused as the distance from this frame's right and bottom
            // edges to the parent frame's right and bottom edges. Example: parent width 1080,
            // summed left offset 20, this width 1000 and no padding give 1080 - 20 - 1000 = 60.
            width = parentFrame.getWidth() - width - containerWidth + horizontalPadding;
            height = parentFrame.getHeight() - height - containerHeight + verticalPadding;

            // Each side keeps only the part of the parent's inset that reaches past this frame's
            // edge, never below zero. Example: parent inset.right 100 with the 60 above leaves
            // inset.right 40, while a frame 200 from the parent's edge gets 0.
            inset.left = Math.max(0, parentFrame.inset.left - startInsetRight);
            inset.top = Math.max(0, parentFrame.inset.top - startInsetBottom);
            inset.right = Math.max(0, parentFrame.inset.right - width);
            inset.bottom = Math.max(0, parentFrame.inset.bottom - height);
            // The keyboard offset shrinks by the bottom distance in the same way, so a frame that
            // ends above the soft input gets 0.
            keyboardOffset = Math.max(0, parentFrame.keyboardOffset - height);
        } else {
            if (fitInset != null) {
                // This is a root and we got a fitSystemWindows argument
                inset.copyFrom(fitInset);
            } else {
                inset.set(0, 0, 0, 0);
            }

            // softInputState holds the visible bottom from setSoftInputState; 0 clears the offset,
            // and extendedSoftInput only counts while it is nonzero.
            if (softInputState != 0) {
                getRootView().getLocationOnScreen(screenLocation);
                // The keyboard offset is how far the soft input reaches up into this frame: the
                // screen bottom of the content area minus the visible bottom. Example: root at
                // screen y 0, height 2000, no bottom padding, softInputState 1200 and
                // extendedSoftInput 0 give 800.
                keyboardOffset = screenLocation[1] + containerHeight - paddingBottom
                        - (softInputState - extendedSoftInput);
            } else {
                keyboardOffset = 0;
            }
        }

        final int insetWidth = containerWidth - horizontalPadding;
        final int insetHeight = containerHeight - verticalPadding;

        // Layout anchored children for edges in reverse order - children added later
        // should be "on top" of others, not be completely hidden.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            ContentFrameLayoutParams lp = (ContentFrameLayoutParams) child
                    .getLayoutParams();
            // Edge views see the inset inherited from the parent frame or from fitSystemWindows,
            // before anchored children or extraInset enlarge it.
            if (lp.anchorSide != 0
                    && child.getVisibility() != GONE) {
                // Edge views fill the inset on their side.
                int width;
                int height;
                int left;
                int top;

                switch (lp.anchorSide) {
                    case ContentFrameLayoutParams.ANCHOR_LEFT:
                        width = inset.left;
                        height = insetHeight;
                        left = paddingLeft;
                        top = paddingTop;
                        break;
                    case ContentFrameLayoutParams.ANCHOR_RIGHT:
                        width = inset.right;
                        height = insetHeight;
                        left = containerWidth - paddingRight - width;
                        top = paddingTop;
                        break;
                    case ContentFrameLayoutParams.ANCHOR_TOP:
                        width = insetWidth;
                        height = inset.top;
                        left = paddingLeft;
                        top = paddingTop;
                        break;
                    case ContentFrameLayoutParams.ANCHOR_BOTTOM:
                        width = insetWidth;
                        height = inset.bottom;
                        left = paddingLeft;
                        top = containerHeight - paddingBottom - height;
                        break;
                    default:
                        // An anchorSide outside 1 to 4 gets a zero-size layout at 0,0.
                        width = height = left = top = 0;
                }

                // Both specs are EXACTLY, so a zero inset on that side gives a zero-sized view.
                child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                              MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
                child.layout(left, top, left + width, top + height);
            }
        }

        // Layout children anchored inline next to an edge
        // Increment the current insets based on the edges used.
        for (int i = getChildCount() - 1; i >= 0; i--) {
            View child = getChildAt(i);
            ContentFrameLayoutParams lp = (ContentFrameLayoutParams) child.getLayoutParams();
            // Anchored children are laid out last child first. Each one sees the inset already
            // grown by the children after it, so earlier children that fill the inset sit further
            // inward.
            if (lp.anchorSide == 0
                    && lp.anchor != 0
                    && child.getVisibility() != GONE) {
                // The child must be laid out before the inset update below, because that update
                // reads the child's final edges.
                layoutChild(child, lp, insetWidth, insetHeight);

                if (!lp.skipInsets) {
                    // Adjust insets for the next child
                    switch (lp.anchor) {
                        case ContentFrameLayoutParams.ANCHOR_BOTTOM:
                            // Example: container height 2000, child top 1850 and topMargin 10
                            // reserve 160. A child that follows the soft keyboard raises
                            // keyboardOffset instead of the bottom inset.
                            if (lp.hasFlag(ContentFrameLayoutParams.FLAG_BOTTOM_INSET_SOFT_KEYBOARD)) {
                                keyboardOffset = Math.max(keyboardOffset,
                                                          containerHeight - child.getTop() + lp.topMargin);
                            } else {
                                inset.bottom = Math.max(inset.bottom,
                                                        containerHeight - child.getTop() + lp.topMargin);
                            }
                            break;
                        case ContentFrameLayoutParams.ANCHOR_LEFT:
                            // The inset on a side only grows, to the outer edge of the farthest
                            // anchored child on that side, margin included; children on one edge
                            // do not add their sizes.
                            inset.left = Math.max(inset.left,
                                                  child.getRight() + lp.rightMargin);
                            break;
                        case ContentFrameLayoutParams.ANCHOR_RIGHT:
                            inset.right = Math.max(inset.right,
                                                   containerWidth - child.getLeft() + lp.leftMargin);
                            break;
                        case ContentFrameLayoutParams.ANCHOR_TOP:
                            inset.top = Math.max(inset.top,
                                                 child.getBottom() + lp.bottomMargin);
                            break;
                    }
                }
            }
        }

        // extraInset is added after anchored children are placed, so they do not see it; center
        // children and content frames nested in them do.
        if (extraInset != null) {
            inset.add(extraInset);
        }

        // Layout the remaining child views center, original ordering.
        // Anchored subviews may freely overlap and draw over the center view.
        final int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            ContentFrameLayoutParams lp = (ContentFrameLayoutParams) child
                    .getLayoutParams();
            // Center children are laid out in child order once all insets are final.
            if (lp.anchorSide == 0
                    && lp.anchor == 0
                    && child.getVisibility() != GONE) {
                layoutChild(child, lp, insetWidth, insetHeight);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // We do not need to measure children at all, we simply lay them out in onLayout
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // The spec size is taken whatever the mode, so under WRAP_CONTENT the frame fills the
        // maximum it is offered. Children are measured in onLayout, so their measured sizes are
        // only current after layout.
        setMeasuredDimension(widthSize, heightSize);
    }

    public void setChildPadding(View child, int left, int top, int right, int bottom) {
        // The padding is kept in the layout params and applied to the child during layout.
        ContentFrameLayoutParams lp = (ContentFrameLayoutParams) child.getLayoutParams();
        // These offsets reach the child's padding only when its layout flags are nonzero.
        if (lp.offsetLeft != left || lp.offsetTop != top
                || lp.offsetRight != right || lp.offsetBottom != bottom) {
            lp.offsetLeft = left;
            lp.offsetTop = top;
            lp.offsetRight = right;
            lp.offsetBottom = bottom;
            child.requestLayout();
        }
    }

    /**
     * Sets an extra height that is added to the reported soft input size when computing
     * the keyboard offset.
     *
     * @param delta extra soft input height in pixels
     */
    public void setExtendedSoftInput(int delta) {
        // This only affects the keyboard offset while softInputState is nonzero.
        if (extendedSoftInput != delta) {
            extendedSoftInput = delta;
            requestLayout();
        }
    }

    /**
     * Tell the ContentFrame that we have extra content inset to add to the frame;
     * it is added to the inset passed on to children.
     */
    public void setExtraContentInset(int left, int top, int right, int bottom) {
        if (extraInset == null) {
            // Avoid allocating if we don't need it.
            if (left != 0 || top != 0 || right != 0 || bottom != 0) {
                extraInset = new ContentInset(left, top, right, bottom);
                requestLayout();
            }
            return;
        }
        if (extraInset.left != left || extraInset.top != top || extraInset.right != right
                || extraInset.bottom != bottom) {
            extraInset.set(left, top, right, bottom);
            requestLayout();
        }
    }

    @Override
    public void setSoftInputState(boolean floating, int visibleBottom, int keyboardHeight) {
        // Only visibleBottom is kept, and a layout is requested only when it changes.
        if (softInputState != visibleBottom) {
            softInputState = visibleBottom;
            requestLayout();
        }
    }

    @Override
    public void setSystemUiVisibility(int flags) {
        // Always lay out behind the system bars
        super.setSystemUiVisibility(flags |
                                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ?
                                                    0x0600 /* LAYOUT_FULLSCREEN | LAYOUT_HIDE_NAVIGATION */ : 0x0400));
    }

    /**
     * Padding is set only when a side differs, through the hidden method when it was found.
     */
    public final void setPaddingCompat(View child, int left, int top, int right, int bottom) {
        if (child.getPaddingLeft() != left || child.getPaddingTop() != top
                || child.getPaddingRight() != right || child.getPaddingBottom() != bottom) {
            if (internalSetPaddingMethod != null) {
                try {
                    internalSetPaddingMethod.invoke(child, left, top, right, bottom);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException(e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException(e);
                }
            } else {
                child.setPadding(left, top, right, bottom);
            }
        }
    }
}
