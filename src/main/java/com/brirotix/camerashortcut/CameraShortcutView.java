/*
 * Shows a floating overlay window around its child views that the user can long-press and then
 * drag, while the content rotates to follow the device's physical orientation. show adds the view
 * to the WindowManager with lazily built overlay params and a scale-in, and hide scales it out and
 * then removes it. Every position change goes through updateLayoutPosition, which clamps
 * mWindowPosition to the screen and writes it into the layout params. Gravity changes and x/y are
 * swapped for display rotations of 90 and 270. TouchHandler turns touch events into moveBy calls
 * and reports the final position to PositionChangeListener on release.
 */
package com.brirotix.camerashortcut;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Build;
import android.view.Gravity;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.Surface;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;

import java.lang.reflect.Field;

/**
 * A floating overlay {@link View} that can be long-pressed and dragged around the screen.
 */
public class CameraShortcutView extends ViewGroup {
    private static final int SHOW_ANIMATION_MS = 350;
    private static final int HIDE_ANIMATION_MS = 200;

    private static final int DEFAULT_ROTATION = 0;

    /**
     * Interface to notify position change events.
     */
    public interface PositionChangeListener {
        void onPositionChanged(int x, int y);
    }

    public WindowManager mWindowManager;
    public WindowManager.LayoutParams mLayoutParams;
    public boolean mVisible;
    public boolean mDragging;
    /**
     * Half of the extra space onMeasure adds around the content, for example 10 px for 100 px of
     * content; children are offset by it, and it widens the clamp bounds.
     */
    public int mHorizontalSlack;
    public int mVerticalSlack;

    /**
     * Last display rotation in degrees (0, 90, 180 or 270), set by updateLayoutPosition and read
     * by the rotation and drag code.
     */
    public int mRotation;
    public RotationTracker mRotationTracker;
    public ObjectAnimator mFadeAnimator;
    public ObjectAnimator mDragAnimator;
    public TouchHandler mTouchHandler;

    /**
     * Cached display size; (0, 0) means it is unknown and updateLayoutPosition must query it
     * again.
     */
    public Point mScreenSize = new Point();
    /**
     * Stored position in rotation-dependent axes; Integer.MIN_VALUE in either coordinate asks
     * updateLayoutPosition for the default spot.
     */
    public Point mWindowPosition = new Point();

    public PositionChangeListener mPositionListener;

    public CameraShortcutView(Context context) {
        super(context);
        // The tracker is only enabled while the view is attached to a window.
        mRotationTracker = new RotationTracker(context);
    }

    /**
     * Shows the view at a given position with a scale-in animation.
     */
    public void show(int x, int y) {
        if (mVisible) return;
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            if (mWindowManager == null) {
                return;
            }
        }
        if (mLayoutParams == null) {
            // API 26 and later require TYPE_APPLICATION_OVERLAY for app overlay windows; earlier
            // releases use TYPE_SYSTEM_ALERT.
            final int type = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                    : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            // NOT_FOCUSABLE leaves key input to the windows behind, and NO_LIMITS lets the window
            // extend past the screen edges, as the negative clamp bounds in updateLayoutPosition
            // allow.
            int flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN |
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS |
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            mLayoutParams = new WindowManager.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    type,
                    flags,
                    PixelFormat.TRANSLUCENT);
            mLayoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
            disableMoveAnimation(mLayoutParams);
        }
        // mVisible is set before the running hide animation is cancelled, so that its end callback
        // sees the view as showing and does not remove it.
        mVisible = true;
        mWindowPosition.x = x;
        mWindowPosition.y = y;
        updateLayoutPosition();
        // When show interrupts a hide, the view is still attached, and adding it a second time
        // would fail.
        if (!isAttachedToWindow()) {
            mWindowManager.addView(this, mLayoutParams);
        }
        if (mFadeAnimator != null) {
            mFadeAnimator.cancel();
        }
        mFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, 0.5f, 1f),
                PropertyValuesHolder.ofFloat(SCALE_Y, 0.5f, 1f),
                PropertyValuesHolder.ofFloat(ALPHA, 0f, 1f));
        mFadeAnimator.setInterpolator(new OvershootInterpolator());
        mFadeAnimator.setDuration(SHOW_ANIMATION_MS);
        mFadeAnimator.start();
    }

    /**
     * Hides the view with a scale-out animation and removes it from the window afterwards.
     */
    public void hide() {
        if (mWindowManager == null || !mVisible) return;
        mVisible = false;
        if (mFadeAnimator != null) {
            mFadeAnimator.cancel();
        }
        mFadeAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, getScaleX(), 0.5f),
                PropertyValuesHolder.ofFloat(SCALE_Y, getScaleY(), 0.5f),
                PropertyValuesHolder.ofFloat(ALPHA, getAlpha(), 0f));
        mFadeAnimator.setInterpolator(new AccelerateInterpolator());
        mFadeAnimator.setDuration(HIDE_ANIMATION_MS);
        // Removal waits for the animation to end; cancelling an ObjectAnimator still calls
        // onAnimationEnd, hence the visibility check.
        mFadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (!isShowing(CameraShortcutView.this)) {
                    // remove view only when we're not visible
                    getWindowManager(CameraShortcutView.this).removeViewImmediate(CameraShortcutView.this);
                }
            }
        });
        mFadeAnimator.start();
    }

    /**
     * Moves the view by a specific amount on the screen.
     */
    public void moveBy(int horizontal, int vertical) {
        if (mWindowManager == null) return;
        // The new offset is clamped by updateLayoutPosition and written back, so dragging past an
        // edge does not build up an offset beyond it.
        if (!isAttachedToWindow()) return;
        mWindowPosition.x += horizontal;
        mWindowPosition.y += vertical;
        updateLayoutPosition();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Zeroing the cached size makes updateLayoutPosition re-read the display size, which can
        // change with the configuration.
        mScreenSize.set(0, 0);
        updateLayoutPosition();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mRotationTracker.canDetectOrientation()) {
            mRotationTracker.enable();
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mRotationTracker.disable();
    }

    public void setOnPositionChangeListener(PositionChangeListener listener) {
        this.mPositionListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Every event, including those aimed at children, goes to the touch handler; once a drag
        // starts, returning true takes the rest of the gesture away from the children.
        onTouchEvent(event);
        return mDragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mTouchHandler == null) {
            mTouchHandler = new TouchHandler();
        }
        mTouchHandler.handleTouch(event);
        // Consuming every event keeps this view receiving the whole gesture, including the MOVE
        // and UP events the handler needs.
        return true;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int left = mHorizontalSlack;
        final int top = mVerticalSlack;
        final int n = getChildCount();
        for (int i = 0; i < n; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.layout(left, top,
                        left + child.getMeasuredWidth(),
                        top + child.getMeasuredHeight());
            }
        }
        // Repositioning after layout lets the clamp bounds use the current width and height.
        updateLayoutPosition();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int n = getChildCount();
        int contentWidth = 0;
        int contentHeight = 0;
        for (int i = 0; i < n; ++i) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final LayoutParams layoutParams = child.getLayoutParams();
                child.measure(getChildMeasureSpec(widthMeasureSpec, 0, layoutParams.width),
                        getChildMeasureSpec(heightMeasureSpec, 0, layoutParams.height));
                contentWidth = Math.max(contentWidth, child.getMeasuredWidth());
                contentHeight = Math.max(contentHeight, child.getMeasuredHeight());
            }
        }
        // The window is 1.2 times the largest child, rounded up, which leaves room for the drag
        // scale-up of 1.2; content of 100 x 50 gives 120 x 60 with slacks of 10 and 5.
        final int widthSize = (int) Math.ceil(contentWidth * 1.2f);
        final int heightSize = (int) Math.ceil(contentHeight * 1.2f);
        setMeasuredDimension(widthSize, heightSize);
        mHorizontalSlack = (widthSize - contentWidth) / 2;
        mVerticalSlack = (heightSize - contentHeight) / 2;
    }

    /**
     * Maps display rotation degrees to the screen corner that layout x/y are measured from; any
     * value outside 90, 180 and 270 falls back to top-left.
     */
    public final int gravityForRotation(int rotation) {
        switch (rotation) {
            case 90:
                return Gravity.BOTTOM | Gravity.LEFT;
            case 180:
                return Gravity.BOTTOM | Gravity.RIGHT;
            case 270:
                return Gravity.TOP | Gravity.RIGHT;
            case DEFAULT_ROTATION:
            default:
                return Gravity.TOP | Gravity.LEFT;
        }
    }

    /**
     * Converts a Surface rotation constant to degrees; unknown values count as 0.
     */
    public final int surfaceRotationToDegrees(int surfaceRotation) {
        switch (surfaceRotation) {
            case Surface.ROTATION_90:
                return 90;
            case Surface.ROTATION_180:
                return 180;
            case Surface.ROTATION_270:
                return 270;
            case Surface.ROTATION_0:
            default:
                return DEFAULT_ROTATION;
        }
    }

    public final void updateLayoutPosition() {
        if (mWindowManager == null) return;
        if (mLayoutParams == null) return;
        // The display size is queried only when it is not cached, meaning on first use or after a
        // configuration change.
        if (mScreenSize.x == 0 || mScreenSize.y == 0) {
            mWindowManager.getDefaultDisplay().getSize(mScreenSize);
        }
        final int widthSize = mScreenSize.x;
        final int heightSize = mScreenSize.y;

        // The window may extend three slacks past each edge; on a 1080 x 1920 display with a 120 x
        // 120 window and a slack of 10, x ranges from -30 to 990 and y from -30 to 1830.
        final int leftmostX = -3 * mHorizontalSlack;
        final int rightmostX = widthSize - getWidth() + 3 * mHorizontalSlack;
        final int topmostY = -3 * mVerticalSlack;
        final int bottommostY = heightSize - getHeight() + 3 * mVerticalSlack;

        final int newRotation =
                surfaceRotationToDegrees(mWindowManager.getDefaultDisplay().getRotation());
        final boolean isVerticalOrientation =
                newRotation == 90 || newRotation == 270;

        // The default spot, from the numbers above at rotation 0, is x = 990 and y = 1830 / 3 =
        // 610; for 90 and 270 the roles of the x and y bounds are swapped.
        if (mWindowPosition.x == Integer.MIN_VALUE ||
                mWindowPosition.y == Integer.MIN_VALUE) {
            mWindowPosition.x = isVerticalOrientation ? bottommostY : rightmostX;
            mWindowPosition.y = (isVerticalOrientation
                    ? rightmostX : bottommostY) / 3;
        }

        mRotation = newRotation;
        mLayoutParams.gravity = gravityForRotation(mRotation);
        // For 90 and 270 the stored x and y are swapped before clamping, so the stored point lands
        // on the axes of the rotated display and the corner picked by gravity.
        mLayoutParams.x =
                Math.max(leftmostX,
                        Math.min(rightmostX,
                                (isVerticalOrientation
                                        ? mWindowPosition.y : mWindowPosition.x)));
        mLayoutParams.y =
                Math.max(topmostY,
                        Math.min(bottommostY,
                                (isVerticalOrientation
                                        ? mWindowPosition.x : mWindowPosition.y)));

        // The clamped values are written back with the same swap, so the stored position never
        // stays outside the bounds.
        mWindowPosition.x = isVerticalOrientation ? mLayoutParams.y : mLayoutParams.x;
        mWindowPosition.y = isVerticalOrientation ? mLayoutParams.x : mLayoutParams.y;

        // A detached view only keeps the params, which show later passes to addView.
        if (isAttachedToWindow()) {
            mWindowManager.updateViewLayout(this, mLayoutParams);
        }
    }

    /**
     * Uses reflection to OR the bit the local variable calls FLAG_NO_MOVE_ANIMATION into the
     * non-SDK privateFlags field; any exception leaves the params unchanged.
     */
    public static void disableMoveAnimation(WindowManager.LayoutParams lp) {
        try {
            Field f = lp.getClass().getField("privateFlags");
            int privateFlags = f.getInt(lp);
            int FLAG_NO_MOVE_ANIMATION = 1 << 6;
            f.setInt(lp, privateFlags | FLAG_NO_MOVE_ANIMATION);
        } catch (Exception e) {
            // maybe reflection is no longer working, never mind
        }
    }

    public void setDragging(boolean dragging) {
        // Repeated calls with the same state return early, so the animation does not restart on
        // every touch event.
        if (mDragging == dragging) return;
        mDragging = dragging;
        if (mDragAnimator != null) {
            mDragAnimator.cancel();
        }
        float endscale = dragging ? 1.2f : 1f;
        // Starting from the current scale lets an interrupted scale change continue smoothly, for
        // example during a show animation.
        mDragAnimator = ObjectAnimator.ofPropertyValuesHolder(this,
                PropertyValuesHolder.ofFloat(SCALE_X, getScaleX(), endscale),
                PropertyValuesHolder.ofFloat(SCALE_Y, getScaleY(), endscale));
        mDragAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mDragAnimator.setDuration(HIDE_ANIMATION_MS);
        mDragAnimator.start();
    }

    public class RotationTracker extends OrientationEventListener {
        public float mCurrentAngle = 0f;

        public RotationTracker(Context ctx) {
            super(ctx);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            // A value of -1 (between bands) is ignored, so the last rotation stays until the
            // device clearly reaches a new quadrant.
            final int quantizedOrientation = quantizeOrientation(orientation);
            if (quantizedOrientation != -1) {
                // The angle is the physical orientation minus the display rotation; a raw value of
                // 90 quantizes to 270, and at display rotation 0 that turns the content to 270.
                animateRotation(quantizedOrientation - getCurrentRotation(CameraShortcutView.this));
            }
        }

        /**
         * Returns 0, 90, 180 or 270 for exact orientations, -1 for
         * a rough orientation in between.
         */
        public final int quantizeOrientation(int rawOrientation) {
            if (rawOrientation == ORIENTATION_UNKNOWN) return -1;
            // Within 30 degrees of 0 (30 or less, or 330 or more) counts as 0; for example, 100
            // gives 270, and 135 falls between bands and gives -1.
            if (330 > rawOrientation && rawOrientation > 30) {
                if (60 <= rawOrientation && rawOrientation <= 120) {
                    return 270;
                } else if (150 <= rawOrientation && rawOrientation <= 210) {
                    return 180;
                } else if (240 <= rawOrientation && rawOrientation <= 300) {
                    return 90;
                } else {
                    return -1;
                }
            }
            return DEFAULT_ROTATION;
        }

        public final float normalizeAngle(float angle) {
            // Java's % keeps the sign of the dividend, so 360 is added before the second modulo;
            // -90 becomes 270.
            return (angle % 360.0f + 360.0f) % 360.0f;
        }

        public final void animateRotation(float angle) {
            final float newAngle = normalizeAngle(angle);
            // mCurrentAngle holds the last target, so repeated sensor callbacks with the same
            // quadrant do not restart the animation.
            if (mCurrentAngle != newAngle) {
                mCurrentAngle = newAngle;
                final float currentAngle = normalizeAngle(getRotation());
                float prospectiveAngle = newAngle;

                float dist = Math.abs(newAngle - currentAngle);
                float altDist = Math.abs(newAngle + 360.0f - currentAngle);
                float altDist2 = Math.abs(newAngle - 360.0f - currentAngle);
                // The shortest turn is chosen; from 0 to 270 the distances are 270, 630 and 90, so
                // the target becomes -90.
                if (dist > altDist || dist > altDist2) {
                    if (altDist <= dist && altDist <= altDist2) {
                        prospectiveAngle = newAngle + 360.0f;
                    } else {
                        prospectiveAngle = newAngle - 360.0f;
                    }
                }
                // Resetting to the normalized current angle keeps the rotation property within one
                // turn across many animations.
                setRotation(currentAngle);
                animate()
                        .rotation(prospectiveAngle)
                        .setDuration(250)
                        .setInterpolator(new AccelerateDecelerateInterpolator())
                        .start();
            }
        }
    }

    /**
     * Static accessor for the last display rotation, used by the inner classes.
     */
    public static int getCurrentRotation(CameraShortcutView obj) {
        return obj.mRotation;
    }

    public class TouchHandler {
        /**
         * Incremented for each press and each cancel; a pending long-press callback acts only if
         * the id it captured is still current.
         */
        public int gestureId;
        public float downX;
        public float downY;

        private void onLongPressed(int gestureId) {
            // only start dragging if no other gesture happened since the press
            if (gestureId == this.gestureId) {
                performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
                setDragging(true);
            }
        }

        public final void cancelPress() {
            ++gestureId;
        }

        public void handleTouch(MotionEvent event) {
            final int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = event.getRawX();
                downY = event.getRawY();
                // The posted callback captures this press's id, so any later cancelPress or new
                // press turns it into a no-op.
                final int gestureId = ++this.gestureId;
                postDelayed(
                        () -> onLongPressed(gestureId),
                        ViewConfiguration.getLongPressTimeout());
            }
            if (action == MotionEvent.ACTION_POINTER_DOWN ||
                    action == MotionEvent.ACTION_POINTER_UP) {
                // A second finger going down or up cancels the long press, and during a drag the
                // reference point is reset so the next move does not jump.
                cancelPress();
                if (mDragging) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                }
            }
            if (action == MotionEvent.ACTION_MOVE) {
                final float distX = event.getRawX() - downX;
                final float distY = event.getRawY() - downY;
                // During a drag the delta is measured from the previous event, and the reference
                // point then moves forward.
                if (mDragging) {
                    downX = event.getRawX();
                    downY = event.getRawY();
                    // Deltas are mapped into the stored axes; at rotation 90, a finger move of +10
                    // in x becomes moveBy(0, 10), which at left gravity moves the window 10 px to
                    // the right.
                    final int horizontalSign =
                            (getCurrentRotation(CameraShortcutView.this) == 90
                                    || getCurrentRotation(CameraShortcutView.this) == 180) ? -1 : 1;
                    final int verticalSign =
                            (getCurrentRotation(CameraShortcutView.this) == 270
                                    || getCurrentRotation(CameraShortcutView.this) == 180) ? -1 : 1;
                    final boolean verticalOrientation =
                            getCurrentRotation(CameraShortcutView.this) == 90
                                    || getCurrentRotation(CameraShortcutView.this) == 270;
                    moveBy(horizontalSign * (int) (verticalOrientation ? distY : distX),
                            verticalSign * (int) (verticalOrientation ? distX : distY));
                } else {
                    final float touchSlop =
                            ViewConfiguration.get(getContext()).getScaledTouchSlop();
                    final float flingDistSq = distX * distX + distY * distY;
                    // Squared lengths avoid a square root; with a slop of 8, a move of (6, 6)
                    // gives 72 > 64 and cancels the pending long press.
                    if (flingDistSq > touchSlop * touchSlop) {
                        cancelPress();
                    }
                }
            }
            if (action == MotionEvent.ACTION_UP ||
                    action == MotionEvent.ACTION_CANCEL) {
                // The listener is told the current position on every release or cancel, even when
                // no drag took place.
                cancelPress();
                setDragging(false);
                if (mPositionListener != null) {
                    mPositionListener.onPositionChanged(mWindowPosition.x, mWindowPosition.y);
                }
            }
        }
    }

    /**
     * Static accessor used from the hide animation's callback.
     */
    public static WindowManager getWindowManager(CameraShortcutView obj) {
        return obj.mWindowManager;
    }

    public static boolean isShowing(CameraShortcutView obj) {
        return obj.mVisible;
    }

    public static boolean isDragging(CameraShortcutView obj) {
        return obj.mDragging;
    }

    public static PositionChangeListener getPositionListener(CameraShortcutView obj) {
        return obj.mPositionListener;
    }

    /**
     * Returns the view's own Point, so changes the caller makes alter the stored position.
     */
    public static Point getWindowPosition(CameraShortcutView obj) {
        return obj.mWindowPosition;
    }

}
