/*
 * Tracks touch gestures for a scrolling view and moves a two-axis scroll position through drags,
 * timed animations and flings. Touch events enter through onTouchEvent2 or onInterceptTouchEvent2,
 * which feed a VelocityTracker and send each action to handlers that advance a gesture state
 * machine and call the overridable hooks. Delayed press, long-press and double-tap checks are
 * posted to a main-looper Handler and share the handlers' fields without locking. Drags write
 * positions directly, while animateAxisTo and pushAxis only record motion in an AxisState, which
 * moves only when updateAll is called; each step publishes integer positions through
 * onPositionChanged or onSettled. An optional items array makes releases and flings snap to item
 * positions on one axis.
 */
package unnamed;

import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.brirotix.ui.listview.ListView;

/**
 * Subclasses must implement onSettled and onPositionChanged; the should* predicates all return
 * false here, so long press, drag and swipe stay off until a subclass overrides them.
 */
public abstract class TouchScroller {
	/**
	 * Per-axis state: bounds, the exact double position with truncated int copies, a timed
	 * animation (animStart, duration, startPosition, targetPosition) and a free fling (flingStart,
	 * velocity, decelerating). An animStart or flingStart of 0 means that motion is off.
	 */
	public static class AxisState {
		public double min = -Double.MAX_VALUE;
		public double max = Double.MAX_VALUE;
		/**
		 * When clampLow or clampHigh is true, setClampedPosition lets the position pass min or max
		 * on that side instead of capping it; setAxisFlags sets both. lowerLimit, when
		 * hasLowerLimit is set, still caps how far the low side may go.
		 */
		public boolean clampLow = false;
		public boolean clampHigh = false;
		public boolean hasLowerLimit = false;
		public float lowerLimit = Float.MIN_VALUE;
		public double position = 0;
		public int positionInt = 0;
		/**
		 * Set by updateScrollPosition: the animation target while an animation is recorded,
		 * otherwise the current int position.
		 */
		public int previousInt = 0;
		public long animStart = 0;
		public double duration = 0;
		public float velocity;
		public long flingStart = 0;
		public double startPosition;
		public double targetPosition;
		/**
		 * distance is the travel since the last change of direction, and reversed is true when the
		 * last nonzero move was positive; accumulateDistance keeps both.
		 */
		public boolean reversed;
		public boolean decelerating;
		public int distance;

		/**
		 * How far the position must move to re-enter [min, max]: zero inside, positive below min,
		 * negative above max. With min 0 and max 100, position 120 gives -20 and position -5 gives
		 * 5.
		 */
		public double getOverflow() {
			return Math.max(min, Math.min(max, position)) - position;
		}
	}

	public final AxisState xAxis = new AxisState();
	public final AxisState yAxis = new AxisState();
	
	public final PointF currentPoint = new PointF();
	public final PointF lastPoint = new PointF();
	public final PointF totalOffset = new PointF();

	/**
	 * Created on the first tracked event or on ACTION_DOWN; resetTouchState recycles it and sets
	 * it to null at the end of each gesture.
	 */
	public VelocityTracker velocityTracker = null;
	public Interpolator interpolator = new DecelerateInterpolator();

	public boolean pressPending = false;
	public float pinchDistance;
	/**
	 * How far past a bound a fling or animation may carry an axis before updateAxis stops it and
	 * animates it back.
	 */
	public int overscrollDistance;

	public ListView.DiscreteItem[] items;
	public MotionEvent lastEvent;

	public final Handler handler;

	public final float touchSlop;
	public final float pagingTouchSlop;

	public final int tapTimeout;
	public final int doubleTapTimeout;
	public final int longPressTimeout;

	public final int maxFlingVelocity;
	public final int minFlingVelocity;

	public boolean touching = false;
	/**
	 * Turns true once per touch when beginScroll runs. onInterceptTouchEvent2 returns it, and with
	 * interceptTouch set onTouchEvent2 reports events unconsumed until it is true.
	 */
	public boolean handled = false;

	/**
	 * none until a gesture is classified; doubleTap lasts from a tap's release until the second
	 * tap or the timeout; consume ignores the rest of the touch's moves.
	 */
	public enum GestureState {
		none, scroll, longPress, doubleTap, consume, swipe, drag,
	}

	/**
	 * Keys are scroll positions and values are flag bits read by adjustForSnapStops.
	 */
	public SparseIntArray flingStops;
	public int itemSpacing;
	public GestureState gestureState = GestureState.none;

	public boolean doubleTapEnabled = false;
	public boolean pinching = false;
	public boolean velocityEnabled = true;
	public float friction = 1.0f;
	public boolean clampEnabled = false;
	public boolean interceptTouch = false;
	public View pressedView = null;

	/**
	 * Clears the pressed look; showPressedState posts it so a press stays visible for a minimum
	 * time, and resetTouchState runs it directly.
	 */
	public final Runnable unpressRunnable = new Runnable() {
		@Override
		public void run() {
			if (pressedView != null)
				pressedView.setPressed(false);
		}
	};

	public long pressStartTime = 0;
	public boolean flinging = false;
	public boolean vertical = false;
	public boolean flingLimited = true;
	public boolean flingStarted = false;


	/**
	 * Runs tapTimeout ms after a down. It shows the press here when onTouchDown held it back
	 * because a parent delays child pressed state; a pressStartTime of 0 means the press is not
	 * shown yet.
	 */
	public Runnable pressDelayRunnable = new Runnable() {
		@Override
		public void run() {
			if (!touching) return;
			pressPending = true;

			if (gestureState == GestureState.none) {
				if (pressedView != null && pressStartTime == 0) {
					pressedView.setPressed(true);
					pressStartTime = AnimationUtils.currentAnimationTimeMillis();
				}
				onPressDelayed();
			}

		}
	};

	/**
	 * Runs longPressTimeout ms after a down unless a second pointer removed it. A subclass's
	 * shouldLongPress can turn the hold into a long press, or its shouldDrag can start a drag,
	 * which also marks the touch handled through beginScroll.
	 */
	public Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			if (gestureState == GestureState.drag || !touching) return;

			if (gestureState == GestureState.none && shouldLongPress(lastEvent)) {
				gestureState = GestureState.longPress;
			} else if (shouldDrag(lastEvent)) {
				touching = true;
				gestureState = GestureState.drag;
				beginScroll();
			}
		}
	};

	/**
	 * Fires when no second tap arrived within doubleTapTimeout: the pending double tap is dropped
	 * and the first tap is shown as a normal press. A second down removes this callback in
	 * onTouchDown.
	 */
	public Runnable doubleTapRunnable = new Runnable() {
		@Override
		public void run() {
			if (gestureState == GestureState.doubleTap) {
				gestureState = GestureState.none;
				showPressedState();
			}
		}
	};

	public boolean scrollEnabled = true;

	/**
	 * Touch thresholds come from ViewConfiguration. overscrollDistance, minFlingVelocity and
	 * maxFlingVelocity are 12, 50 and 5800 passed through Utilities.dpToPx, and fling also uses
	 * maxFlingVelocity as its deceleration.
	 */
	public TouchScroller(Context context) {
		ViewConfiguration vc = ViewConfiguration.get(context);
		touchSlop = vc.getScaledTouchSlop();
		pagingTouchSlop = vc.getScaledPagingTouchSlop();

		tapTimeout = ViewConfiguration.getTapTimeout();
		doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();
		longPressTimeout = ViewConfiguration.getLongPressTimeout();
		handler = new Handler(Looper.getMainLooper());
		overscrollDistance = Utilities.dpToPx(context, 12);
		minFlingVelocity = Utilities.dpToPx(context, 50); 
		maxFlingVelocity = Utilities.dpToPx(context, 5800);
	}

	/**
	 * Largest distance from pointer 0 to any other pointer, so one pointer gives 0; pointers at
	 * (0,0), (30,40) and (6,8) give 50. Pointer 0 is always the reference point.
	 */
	public final float getPointerSpread(MotionEvent e, int skipIndex) {
		float maxDist = 0;

		final int count = e.getPointerCount();
		for (int i = 1; i < count; ++i) {
			if (i == skipIndex) continue;
			float dx = MotionEventCompat.getX(e, i) - MotionEventCompat.getX(e, 0);
			float dy = MotionEventCompat.getY(e, i) - MotionEventCompat.getY(e, 0);

			maxDist = Math.max(maxDist, (float)Math.hypot(dx, dy));
		}
		return maxDist;
	}

	/**
	 * With items set and either flingLimited off or the item-axis speed under 6500, the release
	 * moves by item: to the next or current item above minFlingVelocity, otherwise to the nearest
	 * one. In the other case each axis with enough speed and room in that direction decelerates on
	 * its own. Returns whether an animation is recorded afterwards.
	 */
	public boolean fling(final double velocityX, final double velocityY) {
		// When vertical is true the item axis is xAxis with velocityX, the same pairing
		// getCurrentIndex and snapActiveAxis use.
		double velocity = vertical ? velocityX : velocityY;
		boolean forceItemScroll = items != null && (!flingLimited || Math.abs(velocity) < 6500);

		boolean result = false;
		if (forceItemScroll) {
			AxisState axis = vertical ? xAxis : yAxis;
			if (Math.abs(velocity) > minFlingVelocity) {
				flingToItem(axis, velocity);
				result = true;
			} else {
				snapAxisToItem(axis);
			}
		} else {
			double dx = 0;
			if (Math.abs(velocityX) > minFlingVelocity
					&& ((velocityX > 0 && canScrollRight()) || (velocityX < 0 && canScrollLeft())))
			{
				// Constant deceleration a = maxFlingVelocity against the motion: the stop time is
				// T = v/a and the distance v*T - a*T*T/2 = v*v/(2a). With a = 5800 and v = 2900, T
				// = 0.5 s and the distance is 725.
				double velSign = Math.signum(velocityX);
				double deceleration = velSign * maxFlingVelocity;
				double duration = velocityX / deceleration;
				dx = adjustForSnapStops(xAxis.position, velocityX * duration - deceleration * duration * duration / 2);
				// The time is solved again from dx = v*t - a*t*t/2, giving t = T - sqrt(T*T -
				// 2*dx/a). With the full 725 the root is 0 and t = T; if a stop cuts dx to 300, t
				// is about 0.117 s. The max with 0 keeps the root real.
				duration -= Math.sqrt(Math.max(0, duration * duration - dx * 2 / deceleration));

				animateAxisTo(xAxis, xAxis.position + dx, duration * 1000);
			}

			double dy = 0;
			if (Math.abs(velocityY) > minFlingVelocity
					&& ((velocityY > 0 && canScrollDown()) || (velocityY < 0 && canScrollUp())))
			{
				double velSign = Math.signum(velocityY);
				double deceleration = velSign * maxFlingVelocity;
				double duration = velocityY / deceleration;
				dy = adjustForSnapStops(yAxis.position, velocityY * duration - deceleration * duration * duration / 2);
				duration -= Math.sqrt(Math.max(0, duration * duration - 2*dy / deceleration));

				animateAxisTo(yAxis, yAxis.position + dy, duration * 1000);
			}

			result = xAxis.animStart != 0 || yAxis.animStart != 0;
			// dx and dy stay 0 for an axis that did not fling.
			onFlingAnimating((float)velocityX, (float)velocityY, (float)dx, (float)dy);
		}

		// Publishes the new position; when nothing started moving this can end in onSettled.
		updateScrollPosition(false);
		return result;
	}
	


	/**
	 * Get the geometry of the current item.
	 * @return The DiscreteItem at the viewport center, or null if no items are set or the
	 *   index is beyond the end of the list.
	 */
	public ListView.DiscreteItem getCurrentItem2() {
		int index = getCurrentIndex();
		return (items == null || index >= items.length) ? null : items[index];
	}

	public boolean onTouchEvent2(MotionEvent event) {
		// Every action counts as consumed unless interceptTouch is set and no scroll has begun
		// yet.
		boolean consumed = true;
		lastEvent = event;

		int action = MotionEventCompat.getActionMasked(event);
		trackVelocity(event);

		if (action == MotionEvent.ACTION_DOWN) {
			onTouchDown(event);
		} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
			onPointerDown(event);
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			onPointerUp(event);
		} else if (action == MotionEvent.ACTION_MOVE) {
			onTouchMove(event);
		} else if (action == MotionEvent.ACTION_UP) {
			onTouchUp(event);
		} else if (action == MotionEvent.ACTION_CANCEL) {
			// The hook runs before resetTouchState, so it still sees the gesture state of the
			// cancelled touch.
			onCancelGesture(event);
			resetTouchState();
			handler.removeCallbacks(doubleTapRunnable);
			gestureState = GestureState.none;
		}

		if (interceptTouch && !handled) {
			consumed = false;
		}

		return consumed;
	}

	public int getCurrentIndex() {
		if (items != null) {
			AxisState axis = vertical ? xAxis : yAxis;
			// The viewport center is position plus half the spacing (integer division). With items
			// at 0, 100 and 200, spacing 100 and position 120, the center is 170 and the index is
			// 1.
			return indexAt(axis.position + itemSpacing / 2);
		}
		return 0;
	}
	
	/**
	 * Assumes item index values ascend. Returns the last item when the position is at or past its
	 * value, the i whose [items[i].index, items[i+1].index) holds the position, and 0 before the
	 * first item or for an empty array. items must be non-null.
	 */
	public final int indexAt(double position) {
		if (items.length > 0) {
			if (position >= items[items.length - 1].index) {
				return items.length - 1;
			}

			for (int i = 0; i < items.length - 1; i++) {
				if (items[i].index <= position && position < items[i + 1].index) {
					return i;
				}
			}
		}

		return 0;	
	}

	public int getXDistance() {
		return xAxis.distance;
	}

	public int getYDistance() {
		return yAxis.distance;
	}

	/**
	 * Linear search for the item whose index value is closest to position; ties keep the earlier
	 * item, and an empty array returns 0.
	 */
	public final int nearestIndex(double position) {
		int idx = 0;
		for (int i = 0; i < items.length; i++) {
			if (Math.abs(items[i].index - position) < Math.abs(items[idx].index - position))
				idx = i;
		}
		return idx;
	}


	public int getItemOffset(int itemIndex) {
		// The scroll position that puts the item's index value at the viewport center, undoing the
		// half-spacing offset used by getCurrentIndex; 0 for a null array or an index past the
		// end.
		return items == null || itemIndex >= items.length ? 0 : items[itemIndex].index - itemSpacing / 2;
	}	

	/**
	 * A press never shown is shown now and cleared after the system pressed duration. A press
	 * shown earlier clears when that duration since pressStartTime is used up: shown 40 ms ago, it
	 * clears after the duration minus 40 ms, or at once if longer has passed. pressStartTime is
	 * zeroed so resetTouchState leaves it alone.
	 */
	public void showPressedState() {
		if (pressedView != null) {
			handler.removeCallbacks(unpressRunnable);

			if (pressStartTime == 0) {
				pressedView.setPressed(true);
				handler.postDelayed(unpressRunnable, ViewConfiguration.getPressedStateDuration());
			} else {
				long duration = AnimationUtils.currentAnimationTimeMillis() - pressStartTime;
				long delay = Math.max(0, ViewConfiguration.getPressedStateDuration() - duration);
				handler.postDelayed(unpressRunnable, delay);
				pressStartTime = 0;
			}
		}

		onPressReleased();
	}

	public int getXCurrent() {
		return xAxis.positionInt;
	}

	public final void recycleVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.recycle();
			velocityTracker = null;
		}
	}

	/**
	 * Get the current X position. While the last fling has run past the bounds, the value
	 * is constrained to the current range.
	 * 
	 * @return the current X position.
	 */
	public int getClampedX() {
		// flinging is set only by the fling step of updateAxis, while the axis is out of bounds,
		// and cleared on the next down.
		if (flinging) {
			return Math.max((int)xAxis.min, Math.min((int)xAxis.max, xAxis.positionInt));
		} else {
			return xAxis.positionInt;
		}
	}

	/**
	 * Every gesture state except none and doubleTap goes back to none, so a double tap pending
	 * after the first tap's release survives this reset. A press still marked shown is cleared at
	 * once, and the axes are animated back into bounds.
	 */
	public final void resetTouchState() {
		recycleVelocityTracker();

		touching = false;
		handled = false;

		switch (gestureState) {
		case longPress:  gestureState = GestureState.none; break;
		case scroll:     onScrollEnd(); gestureState = GestureState.none; break;
		case consume:    gestureState = GestureState.none; break;
		case drag:       gestureState = GestureState.none; break;
		case swipe:      gestureState = GestureState.none; break;
		default: break;
		}

		if (pressStartTime != 0) {
			unpressRunnable.run();
			pressStartTime = 0;
		}
		
		onStopped();
		clampAxes();
	}

	public int getYCurrent() {
		return yAxis.positionInt;
	}

	/**
	 * newX and newY equal the truncated positions, so onPositionChanged receives the new values
	 * and fires only when an int value changed; otherwise onSettled fires if no axis animates or
	 * flings. touchDirect is true only for finger moves from onTouchMove.
	 */
	public final void updateScrollPosition(boolean touchDirect) {
		final int oldX = (int)xAxis.position;
		final int oldY = (int)yAxis.position;
		
		final int newX = oldX;
		final int newY = oldY;
		
		final boolean positionChanged = xAxis.positionInt != newX || yAxis.positionInt != newY;
		
		// Recorded whether or not the int position changed.
		xAxis.previousInt = xAxis.animStart != 0 ? (int)xAxis.targetPosition : newX;
		yAxis.previousInt = yAxis.animStart != 0 ? (int)yAxis.targetPosition : newY;

		if (positionChanged) {
			xAxis.positionInt = newX;
			yAxis.positionInt = newY;

			onPositionChanged(oldX, oldY, touchDirect);
		} else if (isSettled()) {
			onSettled();
		}
	}

	public int getClampedY() {
		if (flinging) {
			return Math.max((int) yAxis.min, Math.min((int) yAxis.max, yAxis.positionInt));
		} else {
			return yAxis.positionInt;
		}
	}

	public void resetXDistance() {
		xAxis.distance = 0;
	}

	public void resetYDistance() {
		yAxis.distance = 0;
	}

	public int getXPrevious() {
		return xAxis.previousInt;
	}

	public int getYPrevious() {
		return yAxis.previousInt;
	}

	/**
	 * Moves at once; setClampedPosition drops any animation recorded on either axis, though not a
	 * fling.
	 */
	public void scrollByOffset(float deltaX, float deltaY) {
		offsetAxis(xAxis, deltaX);
		offsetAxis(yAxis, deltaY);

		updateScrollPosition(false);
	}

	public final void offsetAxis(AxisState axis, double delta) {
		setClampedPosition(axis, axis.position + delta);
	}

	public float getTouchSlop() {
		return touchSlop;
	}

	public float getLastX() { return lastPoint.x; }
	public float getLastY() { return lastPoint.y; }

	public void scrollToPosition(float x, float y) {
		setClampedPosition(xAxis, x);
		setClampedPosition(yAxis, y);
		updateScrollPosition(false);
	}

	/**
	 * Sets position and target at once and cancels the animation. A side whose clamp flag is set
	 * may pass its bound, except when clampEnabled is on and the axis spans under 0.5, where both
	 * bounds hold. With min 0 and max 100, 130 becomes 100, or stays 130 with clampHigh set.
	 */
	public final void setClampedPosition(AxisState axis, double position) {
		axis.animStart = 0;
		
		boolean canClamp = !(clampEnabled && !hasRange(axis));
		
		if (position > axis.max && !(axis.clampHigh && canClamp)) {
			position = axis.max;
		}

		if (position < axis.min && !(axis.clampLow && canClamp)) {
			position = axis.min;
		}

		if (axis.clampLow && canClamp) {
			if (axis.hasLowerLimit && position < axis.lowerLimit) {
				position = axis.lowerLimit;
			}
		}

		axis.position = position;
		axis.targetPosition = position;
	}

	public boolean isFlingStarted() {
		return flingStarted;
	}

	public void snapActiveAxis() {
		snapAxisToItem(vertical ? xAxis : yAxis);
	}

	/**
	 * onScrollBegin runs at most once per touch, since handled is cleared only at the next down
	 * and in resetTouchState.
	 */
	public void beginScroll() {
		if (touching && !handled) {
			handled = true;
			onScrollBegin();
		}
	}

	/**
	 * Animates over 300 ms so the item nearest the center lands at the center; an empty array does
	 * nothing, and items must be non-null.
	 */
	public final void snapAxisToItem(AxisState axis) {
		if (items.length > 0) {
			animateAxisTo(axis, items[nearestIndex(axis.position + itemSpacing / 2)].index - itemSpacing / 2, 300);
		}
	}

	public final void resetVelocityTracker() {
		if (velocityTracker != null) {
			velocityTracker.clear();
		} else {
			velocityTracker = VelocityTracker.obtain();
		}
	}

	/**
	 * With items at 0, 100 and 200 and spacing 100, position 30 gives center 80 and item 0: a
	 * forward fling targets 100 - 50 = 50, a backward one recenters item 0 at -50. A center at or
	 * past the last item's value always goes to the last item.
	 */
	public final void flingToItem(AxisState axis, double velocity) {
		int maxValue = 0;
		if (items.length > 0) {
			maxValue = items[items.length - 1].index;
		}
		double middleValue = axis.position + itemSpacing / 2;
		int nearestIndex = indexAt(middleValue);
		boolean isEverythingFitting = (middleValue >= maxValue);

		if (isEverythingFitting) {
			animateAxisTo(axis, maxValue - itemSpacing / 2, 300);
		} else {
			boolean canGoForward = velocity > 0 && nearestIndex < items.length - 1;
			// indexAt never returns a negative index, so any negative velocity recenters the
			// current item; zero velocity leaves the axis unchanged.
			boolean canGoBack = velocity < 0 && nearestIndex >= 0;

			if (canGoForward) {
				animateAxisTo(axis, items[nearestIndex + 1].index - itemSpacing / 2, 300);
			} else if ( canGoBack ) {
				animateAxisTo(axis, items[nearestIndex].index - itemSpacing / 2, 300);
			}
		}
	}

	public boolean isAtStart() {
		return xAxis.position == xAxis.min && yAxis.position == yAxis.min;
	}

	/**
	 * Out-of-bounds axes are animated back.
	 */
	public void setBounds(int x1, int y1, int x2, int y2) {
		setBoundsClamped(x1, y1, x2, y2, true);
	}		

	public boolean hasItems() {
		return items != null;
	}

	/**
	 * max is raised to min when given below it, so the range is never negative. settleAxes then
	 * clamps only axes with no animation or fling, and nothing while a scroll gesture runs.
	 */
	public void setBoundsClamped(int x1, int y1, int x2, int y2, boolean clamp) {
		xAxis.min = x1;
		xAxis.max = Math.max(x1, x2);
		yAxis.min = y1;
		yAxis.max = Math.max(y1, y2);

		settleAxes(clamp);
	}

	public boolean isSettled() {
		return isAxisSettled(xAxis) && isAxisSettled(yAxis);
	}
	
	/**
	 * Only stores the values; the positions are not snapped until a release, fling or
	 * snapActiveAxis.
	 */
	public void setItems2(ListView.DiscreteItem[] items, int itemSpacing, boolean vertical) {
		this.items = items;
		this.vertical = vertical;
		this.itemSpacing = itemSpacing;
	}

	abstract public void onSettled();

	public final boolean isAxisSettled(AxisState axis) {
		return axis.animStart == 0 && axis.flingStart == 0;
	}

	public void setFlingLimited(boolean flingLimited) {
		this.flingLimited = flingLimited;
	}

	/**
	 * Walks up through ViewGroup parents and reports whether any asks to delay its children's
	 * pressed state; it stops at the first parent that is not a ViewGroup.
	 */
	public final boolean isPressDelayed(View view) {
		ViewParent v = view.getParent();
		while (v != null) {
			if (v instanceof ViewGroup) {
				if (((ViewGroup)v).shouldDelayChildPressedState()) return true;
			} else break;
			v = v.getParent();
		}
		return false;
	}

	public void setFriction(float value) {
		friction = value;
	}

	/**
	 * Cancels animations and flings on both axes, leaving positions where they are, then animates
	 * any axis outside its bounds back.
	 */
	public void stop() {
		stopAxis(xAxis);
		stopAxis(yAxis);

		clampAxes();
	}


	public boolean isAnimating() {
		// True exactly when either axis lies outside [min, max], as getOverflow measures.
		return xAxis.getOverflow() != 0 || yAxis.getOverflow() != 0;
	}


	public void setInterceptTouch(boolean enable) {
		this.interceptTouch = enable;
	}

	public final void stopAxis(AxisState axis) {
		axis.animStart = 0;
		axis.flingStart = 0;
	}

	public final boolean isTouchHeld() {
		return touching;
	}

	public void setPressedView(View pressedView) {
		this.pressedView = pressedView;
	}

	public boolean canFlingOnDown() {
		return false;
	}

	public boolean isScrolling() {
		return gestureState == GestureState.scroll;
	}

	public void setScrollEnabled2(boolean enable) {
		scrollEnabled = enable;
	}

	public void setFlingStops(SparseIntArray stops) {
		flingStops = stops;
	}

	public void setEdgeEnabled(boolean x, boolean y) {
		setAxisFlags(x, y, x, y);
	}
	
	public void setAxisFlags(boolean left, boolean top, boolean right, boolean bottom) {
		xAxis.clampLow = left;
		xAxis.clampHigh = right;
		yAxis.clampLow = top;
		yAxis.clampHigh = bottom;
	}

	public void pushBy(float x, float y) {
		pushAxis(xAxis, x, false);
		pushAxis(yAxis, y, false);
		updateScrollPosition(false);
	}

	public void onTouchStart() {}

	/**
	 * Starts or updates a steady fling only if the speed beats minFlingVelocity and a one-pixel
	 * step in its direction stays strictly inside (min, max); otherwise any fling stops. A running
	 * fling keeps its flingStart, so the elapsed time in updateAxis continues.
	 */
	public final void pushAxis(AxisState axis, float velocity, boolean decelerating) {
		double np = axis.position + Math.signum(velocity);
		if (Math.abs(velocity) > minFlingVelocity && axis.min < np && np < axis.max) {
			if (axis.flingStart == 0) {
				axis.flingStart = AnimationUtils.currentAnimationTimeMillis();
			}
			axis.velocity = velocity;
			axis.decelerating = decelerating;
		} else {
			axis.flingStart = 0;
		}
	}


	public void animateBy(float dx, float dy) {
		animateAxisBy(xAxis, dx, 300);
		animateAxisBy(yAxis, dy, 300);
		updateScrollPosition(false);
	}

	public void onDoubleTap() {}

	public final void animateAxisBy(AxisState axis, float delta, int duration) {
		animateAxisTo(axis, axis.position + delta, duration);
	}

	public void onDown(MotionEvent e) {}

	public void animateTo(float x, float y) {
		animateAxisTo(xAxis, x, 300);
		animateAxisTo(yAxis, y, 300);
		updateScrollPosition(false);
	}

	/**
	 * Shrinks a finger move while the axis is past a bound: v = 0.005 * overflow * friction and
	 * the move is scaled by 1/(v*v + 2). At 100 past with friction 1, v = 0.5 and a 10 px move
	 * becomes about 4.4; any nonzero overflow at least halves it.
	 */
	public double damp(double value, double outside) {
		if (outside > 0) {
			double v = 0.005 * outside * friction;
			double factor = 1 / (v * v + 2);
			return value * factor;
		}

		return value;
	}

	public void onDragEnd(MotionEvent e) {}

	public void animateToDuration(float x, float y, int duration) {
		animateAxisTo(xAxis, x, duration);
		animateAxisTo(yAxis, y, duration);
		updateScrollPosition(false);
	}

	/**
	 * Ranges under half a pixel count as no range for setClampedPosition.
	 */
	public final boolean hasRange(AxisState axis) {
		return axis.max - axis.min >= 0.5;
	}

	public void onFlingAnimating(float vx, float vy, float dx, float dy) {}

	public void setBoundsOnly(int x1, int y1, int x2, int y2) {
		xAxis.min = x1;
		xAxis.max = Math.max(x1, x2);
		yAxis.min = y1;
		yAxis.max = Math.max(y1, y2);
	}

	/**
	 * duration is in milliseconds. A move of 1 px or less is applied at once, cancelling any
	 * animation; a longer one is only recorded and advances in updateAxis.
	 */
	public final void animateAxisTo(AxisState axis, double target, double duration) {
		if (Math.abs(target - axis.position) > 1) {
			axis.animStart = AnimationUtils.currentAnimationTimeMillis();
			axis.duration = duration;
			axis.startPosition = axis.position;
			axis.targetPosition = target;
		} else {
			setClampedPosition(axis, target);
		}
	}

	public boolean canScrollDown() {
		return yAxis.position < yAxis.max;
	}

	/**
	 * Leaves no gesture unclassified: clears the press, claims the touch through beginScroll and
	 * halts running motion before onScrollStarted.
	 */
	public void startScroll() {
		if (touching && gestureState == GestureState.none) {
			gestureState = GestureState.scroll;

			if (pressedView != null) {
				pressedView.setPressed(false);
			}

			beginScroll();
			stop();
			onScrollStarted();
		}
	}

	public boolean canScrollLeft() {
		return xAxis.position > xAxis.min;
	}

	/**
	 * Routes actions as onTouchEvent2 does, but UP is handled like a cancel with a null event.
	 * Returning handled lets the parent take over the stream once beginScroll has run.
	 */
	public boolean onInterceptTouchEvent2(MotionEvent event) {
		lastEvent = event;

		int action = MotionEventCompat.getActionMasked(event);
		trackVelocity(event);

		if (action == MotionEvent.ACTION_DOWN) {
			onTouchDown(event);
		} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
			onPointerDown(event);
		} else if (action == MotionEvent.ACTION_POINTER_UP) {
			onPointerUp(event);
		} else if (action == MotionEvent.ACTION_MOVE) {
			onTouchMove(event);
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			onCancelGesture(null);
			resetTouchState();
			handler.removeCallbacks(doubleTapRunnable);
			gestureState = GestureState.none;
		}

		return handled;
	}

	/**
	 * Acts only on the first down of a touch; later downs while touching only move the hotspot.
	 */
	public final void onTouchDown(MotionEvent event) {
		if (Build.VERSION.SDK_INT >= 21 && pressedView != null) {
			pressedView.drawableHotspotChanged(event.getX(), event.getY());
		}

		if (!touching) {
			// A down while nothing is classified but the content still moves catches it: the state
			// becomes scroll, motion stops, beginScroll claims the touch and no press is shown. A
			// subclass can force this through canFlingOnDown.
			boolean shouldFling = (gestureState == GestureState.none && !isSettled()) || canFlingOnDown();

			touching = true;
			handled = false;

			totalOffset.set(0, 0);
			flinging = false;

			if (gestureState == GestureState.doubleTap) {
				handler.removeCallbacks(doubleTapRunnable);
			}

			if (shouldFling) {
				gestureState = GestureState.scroll;
				stop();
			}

			computeCentroid(lastPoint, event);

			handler.removeCallbacks(unpressRunnable);
			// The press shows at once unless a parent delays child pressed state;
			// pressDelayRunnable shows it after tapTimeout in that case.
			if (gestureState == GestureState.none && pressedView != null && !isPressDelayed(pressedView)) {
				pressedView.setPressed(true);
				pressStartTime = AnimationUtils.currentAnimationTimeMillis();
			} else {
				pressStartTime = 0;
			}

			handler.removeCallbacks(pressDelayRunnable);
			handler.postDelayed(pressDelayRunnable, tapTimeout);

			handler.removeCallbacks(longPressRunnable);
			handler.postDelayed(longPressRunnable, longPressTimeout);

			onDown(event);

			if (shouldFling) {
				beginScroll();
				onTouchStart();
			}
		}
	}

	public boolean canScrollRight() {
		return xAxis.position < xAxis.max;
	}

	public boolean canScrollUp() {
		return yAxis.position > yAxis.min;
	}

	/**
	 * Works on the centroid of all pointers, so adding or lifting fingers does not read as a jump
	 * once lastPoint has been recentred.
	 */
	public final void onTouchMove(MotionEvent event) {
		if (Build.VERSION.SDK_INT >= 21 && pressedView != null) {
			pressedView.drawableHotspotChanged(event.getX(), event.getY());
		}

		computeCentroid(currentPoint, event);
		float currentX = currentPoint.x;
		float currentY = currentPoint.y;
		float dx = currentX - lastPoint.x;
		float dy = currentY - lastPoint.y;
		lastPoint.set(currentPoint);

		final float prevPinchDistance = pinchDistance;
		pinchDistance = pinching ? getPinchDistance(event) : 0;
		// Ratio of the new pointer spread to the previous one, with the previous floored at 1 to
		// avoid dividing by zero; 120 growing to 150 gives 1.25.
		float pinchZoom = pinchDistance / Math.max(1, prevPinchDistance);

		PointF total = totalOffset;

		switch (gestureState) {
		case drag:
			onDrag(event);
			break;

		case consume:
			break;

		case scroll:
			if (scrollEnabled) {
				double xdamp = damp(dx, Math.abs(xAxis.getOverflow()));
				double ydamp = damp(dy, Math.abs(yAxis.getOverflow()));

				// The truncated position the move asked for, before setClampedPosition may cap it.
				int oldX = (int)(xAxis.position - xdamp);
				int oldY = (int)(yAxis.position - ydamp);

				accumulateDistance(xAxis, -xdamp);
				accumulateDistance(yAxis, -ydamp);

				// The content moves against the finger: dragging down by 10 lowers the y position
				// by about 10.
				offsetAxis(xAxis, -xdamp);
				offsetAxis(yAxis, -ydamp);

				onScrolled((float)xAxis.position, (float)yAxis.position, (float)-xdamp, (float)-ydamp);
				updateScrollPosition(true);

				// Nonzero only when setClampedPosition cut the move short. With max 12, position
				// 10.4 and a +5 move, 15 was asked, 12 was reached and onScrolledBy receives 3.
				int shiftedX = oldX - (int)xAxis.position;
				int shiftedY = oldY - (int)yAxis.position;

				if (shiftedX != 0 || shiftedY != 0) {
					onScrolledBy(shiftedX, shiftedY);
				}
				if (pinching) {
					onZoom(pinchZoom, lastPoint, pinchDistance);
				}
			}
			break;

		case doubleTap:
			totalOffset.offset(dx, dy);

			// Moving past touchSlop after the second down turns the double tap into consume, so
			// the release resets instead of calling onDoubleTap.
			if (Math.abs(total.x) > touchSlop || Math.abs(total.y) > touchSlop) {
				gestureState = GestureState.consume;
			}
			break;

		case none:
			totalOffset.offset(dx, dy);

			// 200 is in raw pixels. atan gives -π/2 to π/2, and adding π for leftward offsets
			// covers the whole circle, with screen y growing downward: an offset of (-150, 150)
			// gives -π/4 + π = 3π/4, down and to the left.
			boolean farEnough = Math.hypot(total.x, total.y) > 200;
			double angle = Math.atan(total.y / total.x);
			if (total.x < 0) angle += Math.PI;
			if (farEnough && shouldStartDrag(event, angle)) {
				touching = true;
				gestureState = GestureState.drag;
				beginScroll();
			}

			// Checked after drag, so a subclass that accepts both ends in swipe.
			if (farEnough && shouldStartSwipe(event, angle)) {
				touching = true;
				gestureState = GestureState.swipe;
				beginScroll();
			} else {
				onAccumulatedOffset(total.x, total.y);
			}

			double xdamp2 = damp(dx, Math.abs(xAxis.getOverflow()));
			double ydamp2 = damp(dy, Math.abs(yAxis.getOverflow()));
			// In this state onScrolled receives the accumulated offset in place of positions, and
			// no axis moves.
			onScrolled(total.x, total.y, (float)-xdamp2, (float)-ydamp2);
			break;
		}
	}

	/**
	 * Cancels the pending press and long-press checks and recentres lastPoint on all pointers; a
	 * second finger before any gesture starts a pinch.
	 */
	public final void onPointerDown(MotionEvent event) {
		handler.removeCallbacks(pressDelayRunnable);
		handler.removeCallbacks(longPressRunnable);

		computeCentroid(lastPoint, event);

		if (event.getPointerCount() == 2 && gestureState == GestureState.none) {
			pinching = true;
			pinchDistance = getPinchDistance(event);
			onPinchStart(pinchDistance);
		}
	}

	public void consumeTouch() {
		if (touching) {
			gestureState = GestureState.consume;
		}
	}

	/**
	 * getPointerCount still counts the lifting pointer, so 2 means one finger remains; the
	 * centroid leaves out that pointer so the next move has no jump.
	 */
	public final void onPointerUp(MotionEvent event) {
		final int index = MotionEventCompat.getActionIndex(event);
		computeCentroidExcluding(lastPoint, event, index);

		if (event.getPointerCount() == 2 && gestureState != GestureState.drag) {
			pinching = false;
			onPinchEnd();
		}
	}

	public final void clampAxes() {
		settleAxes(true);
	}

	/**
	 * Adds the move, then resets to 0 when the direction flips. Starting with reversed false: +5
	 * gives 0, +3 gives 3, -2 gives 0, -4 gives 4.
	 */
	public final void accumulateDistance(AxisState axis, double delta) {
		if (delta != 0) {
			axis.distance += Math.abs(delta);
			boolean posDelta = delta > 0;
			if (posDelta != axis.reversed && delta != 0) {
				axis.distance = 0;
				axis.reversed = posDelta;
			}
		}
	}

	/**
	 * Animated clamps take 300 ms; an axis already inside its bounds is left untouched.
	 */
	public final void clampAxis(AxisState axis, boolean animated) {
		double clamped = Math.max(axis.min, Math.min(axis.max, axis.position));
		if (clamped != axis.position) {
			if (animated) {
				animateAxisTo(axis, clamped, 300);
			} else {
				setClampedPosition(axis, clamped);
			}
		}
	}

	/**
	 * Does nothing when no touch is active.
	 */
	public void cancelTouch() {
		if (touching) {
			onCancelGesture(null);
			resetTouchState();
			handler.removeCallbacks(doubleTapRunnable);
			gestureState = GestureState.none;
		}
	}

	/**
	 * Decides the release by gesture state, then calls onGestureEnd and resets the touch.
	 */
	public final void onTouchUp(MotionEvent event) {
		flingStarted = false;
		if (gestureState == GestureState.none) {
			// totalOffset only grows in the none and doubleTap states, so this reads as a tap only
			// if the finger stayed within touchSlop on both axes.
			if (Math.abs(totalOffset.x) < touchSlop && Math.abs(totalOffset.y) < touchSlop) {
				if (doubleTapEnabled) {
					gestureState = GestureState.doubleTap;
					handler.postDelayed(doubleTapRunnable, doubleTapTimeout);
				} else {
					showPressedState();
				}
			}
		} else if (gestureState == GestureState.scroll) {
			if (isSettled() && velocityEnabled && velocityTracker != null) {
				// An axis can fling only if inside its bounds and with a positive range; an
				// out-of-bounds axis is left for resetTouchState to animate back.
				boolean xFlingable = xAxis.getOverflow() == 0 && xAxis.max - xAxis.min > 0;
				boolean yFlingable = yAxis.getOverflow() == 0 && yAxis.max - yAxis.min > 0;
				if (xFlingable || yFlingable) {
					velocityTracker.computeCurrentVelocity(1000);
					// computeCurrentVelocity(1000) yields pixels per second; the sign is flipped
					// because the content moves against the finger.
					double vx = xFlingable ? -velocityTracker.getXVelocity() : 0;
					double vy = yFlingable ? -velocityTracker.getYVelocity() : 0;
					flingStarted = fling(vx, vy);
				} else if (items != null) {
					snapAxisToItem(vertical ? xAxis : yAxis);
				}
			} else if (isSettled() && items != null) {
				snapAxisToItem(vertical ? xAxis : yAxis);
			}
		} else if (gestureState == GestureState.doubleTap) {
			gestureState = GestureState.none;
			onDoubleTap();
		} else if (gestureState == GestureState.drag) {
			gestureState = GestureState.none;
			onDragEnd(event);
		}

		onGestureEnd(event);
		resetTouchState();
	}

	/**
	 * Skipped while a scroll gesture runs so a drag past a bound is not pulled back under the
	 * finger; axes still animating or flinging are left alone.
	 */
	public final void settleAxes(boolean animate) {
		if (gestureState == GestureState.scroll) {
			return;
		}

		boolean update = false;
		if (isAxisSettled(xAxis)) {
			clampAxis(xAxis, animate);
			update = true;
		}
		if (isAxisSettled(yAxis)) {
			clampAxis(yAxis, animate);
			update = true;
		}

		if (update) {
			updateScrollPosition(false);
		}
	}

	public final void trackVelocity(MotionEvent event) {
		if (velocityEnabled) {
			// A new down always starts from an empty tracker so speed from an earlier touch is not
			// mixed in.
			if (velocityTracker == null || MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
				resetVelocityTracker();
			}

			velocityTracker.addMovement(event);
		}
	}

	public final void computeCentroid(PointF outPoint, MotionEvent event) {
		computeCentroidExcluding(outPoint, event, -1);
	}

	// Shortens a fling so it stops at the first stop it passes: flag 1 stops forward flings, flag 2 backward ones.
	public final double adjustForSnapStops(double from, double dx) {
		// Forward from 0 by 500 with stops {200:1, 400:1} gives 200. Backward from 500 by -500
		// with {100:2, 300:2}: keys run in ascending order and the last match wins, so 300 and
		// -200. Stops exactly at either end are ignored.
		if (flingStops != null) {
			double to = from + dx;

			int count = flingStops.size();
			if (to < from) {
				for (int i = 0; i < count; ++i) {
					int stopPos = flingStops.keyAt(i);
					int flags = flingStops.valueAt(i);
					if (to < stopPos && stopPos < from && (flags & 2) == 2) {
						dx = stopPos - from;
					}
				}
			} else {
				for (int i = 0; i < count; ++i) {
					int stopPos = flingStops.keyAt(i);
					int flags = flingStops.valueAt(i);
					if (from < stopPos && stopPos < to && (flags & 1) == 1) {
						dx = stopPos - from;
						break;
					}
				}
			}
		}

		return dx;
	}

	public void onOverscroll(int overscroll, int direction, int sign) {}

	public final void computeCentroidExcluding(PointF outPoint, MotionEvent event, int excludeIndex) {
		outPoint.set(0,0);

		final int count = event.getPointerCount();
		for (int i = 0; i < count; ++i) {
			if (i == excludeIndex) continue;
			outPoint.x += MotionEventCompat.getX(event, i);
			outPoint.y += MotionEventCompat.getY(event, i);
		}

		// Only an index within range lowers the divisor; pointers at x 100 and 300 give 200, or
		// 100 with index 1 excluded.
		final int divisor = excludeIndex >= 0 && excludeIndex < count ? count - 1 : count;
		outPoint.x /= divisor;
		outPoint.y /= divisor;
	}

	public void onScrollStarted() {}

	/**
	 * Advances both axes by one step, publishes the result, then clamps only the axes whose motion
	 * has ended.
	 */
	public void updateAll() {
		updateAxis(xAxis);
		updateAxis(yAxis);
		updateScrollPosition(false);
		clampAxes();
	}

	public boolean shouldStartDrag(MotionEvent e, double angle) {
		return false;
	}

	public void setPositions(float x, float y) {
		// Shifts without clamping or cancelling, so a running animation carries on from the new
		// place.
		setAxisPosition(xAxis, x);
		setAxisPosition(yAxis, y);
		updateScrollPosition(false);
	}

	public abstract void onPositionChanged(int xPos, int yPos, boolean touchDirect);

	public final void updateAxis(AxisState axis) {
		if (axis.animStart != 0) {
			double delta = AnimationUtils.currentAnimationTimeMillis() - axis.animStart;
			if (delta >= axis.duration) {
				setClampedPosition(axis, axis.targetPosition);
			} else {
				// Linear deceleration from the start speed down to zero at the end of the duration.
				double seconds = axis.duration / 1000;
				// a1 is the start speed 2*dx/T, and a1 + a2 is the speed now. With dx 300 and T
				// 0.3 s, a1 is 2000 px/s; at 0.15 s, a2 is -1000 and the axis is at 300 - 75 =
				// 225.
				double dx = axis.targetPosition - axis.startPosition;
				double a1 = 2*dx / seconds;
				double a2 = -a1 / seconds * (delta / 1000);

				double position = axis.startPosition + a1 * (delta / 1000) + (delta / 1000) * a2 / 2;
				if (dx > 0 && position > axis.targetPosition || dx < 0 && position < axis.targetPosition) {
					position = axis.targetPosition;
				}

				double oldPosition = axis.position;
				axis.position = position;
				accumulateDistance(axis, position - oldPosition);

				// An animation that crosses a bound stops there: the position is held at most
				// overscrollDistance past it and never behind its last value, then animated back.
				if (dx < 0 && axis.position < axis.min) {
					axis.animStart = 0;
					axis.position = Math.min(oldPosition, Math.max(axis.position, axis.min - overscrollDistance));
					clampAxis(axis, true);

					// The current speed in px/s, passed as amount, direction and sign alike.
					int overscroll = (int)(a1 + a2);
					onOverscroll(overscroll, Integer.signum(overscroll), Integer.signum(overscroll));
				} else if (dx > 0 && axis.position > axis.max) {
					axis.animStart = 0;
					axis.position = Math.max(oldPosition, Math.min(axis.position, axis.max + overscrollDistance));
					clampAxis(axis, true);

					int overscroll = (int)(a1 + a2);
					onOverscroll(overscroll, Integer.signum(overscroll), Integer.signum(overscroll));
				}
			}
		}

		if (axis.flingStart != 0) {
			long time = AnimationUtils.currentAnimationTimeMillis();
			int delta = (int)(time - axis.flingStart);

			// flingStart is reset to the frame time after each step, so delta is the time since
			// the last step.
			double shift = axis.velocity * delta / 1000;
			axis.position += shift;
			accumulateDistance(axis, shift);

			double overflow = axis.getOverflow();
			flinging = overflow != 0;

			// Reaching overscrollDistance past a bound ends the fling and animates back.
			if (Math.abs(overflow) >= overscrollDistance) {
				axis.flingStart = 0;
				axis.position = Math.max(axis.min - overscrollDistance, Math.min(axis.max + overscrollDistance, axis.position));
				clampAxis(axis, true);

				onOverscroll((int)axis.velocity, Integer.signum((int)axis.velocity), Integer.signum((int)axis.velocity));
			} else if (axis.decelerating) {
				// Loses two thirds of its speed per second: 3000 px/s after 500 ms becomes about
				// 1732. The fling ends below minFlingVelocity.
				axis.velocity *= Math.pow(1/3.0, delta / 1000.0);
				axis.flingStart = Math.abs(axis.velocity) < minFlingVelocity ? 0 : time;
			} else {
				axis.flingStart = time;
			}
		}
	}

	/**
	 * Moves the animation's start and target by the same amount, so a running animation keeps its
	 * shape relative to the new position.
	 */
	public final void setAxisPosition(AxisState axis, double position) {
		double delta = position - axis.position;
		axis.position = position;
		axis.targetPosition += delta;
		axis.startPosition += delta;
	}

	public final float getPinchDistance(MotionEvent event) {
		return getPointerSpread(event, -1);
	}

	/**
	 * Snaps into bounds at once, with no animation, through setAxisPosition.
	 */
	public void clampToBounds() {
		setAxisPosition(xAxis, Math.max(xAxis.min, Math.min(xAxis.max, xAxis.position)));
		setAxisPosition(yAxis, Math.max(yAxis.min, Math.min(yAxis.max, yAxis.position)));
		updateScrollPosition(false);
	}

	public void onPressDelayed() {}

	public boolean shouldDrag(MotionEvent e) {
		return false;
	}

	public void onAccumulatedOffset(float totalX, float totalY) {}

	public void onGestureEnd(MotionEvent e) {}

	public void onZoom(float zoom, PointF lastPoint, float pinchDistance) {}

	public void onPinchEnd() {}

	public void onPinchStart(float distance) {}

	public void onCancelGesture(MotionEvent e) {}

	public void onDrag(MotionEvent e) {}

	public void onScrollBegin() {}

	public boolean shouldLongPress(MotionEvent e) {
		return false;
	}

	public void onScrolledBy(int xDelta, int yDelta) {}

	public void onScrolled(float xCurrent, float yCurrent, float dx, float dy) {}

	public void onStopped() {}
	
	public void onScrollEnd() {}
	
	public boolean shouldStartSwipe(MotionEvent e, double angle) {
		return false;
	}

	public void onPressReleased() {}


}
