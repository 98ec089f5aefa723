/*
 * Turns a touch held near an edge of a view into continuous scrolling. onTouch maps each touch
 * position to a signed velocity per axis in pixels per millisecond through computeAxisDelta,
 * computeAxisVelocity and computeEdgeRatio, and stores it in the shared ScrollState. When that
 * velocity points in a direction the subclass reports as scrollable, startScrolling launches
 * ScrollRunnable. The runnable reposts itself each animation frame and passes that frame's pixel
 * delta to the abstract scrollBy. ScrollState raises the speed over rampUp ms after start(); once
 * scheduleFinish() runs on up or cancel, it eases the speed back to zero and the runnable stops.
 */
package unnamed;

import android.content.res.Resources;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

public abstract class AutoScrollTouchListener
		implements View.OnTouchListener
{
	public static final int defaultTapTimeout = ViewConfiguration.getTapTimeout();


	/**
	 * Holds velocity and timing; written by onTouch and stopScrolling, read by canScroll and
	 * ScrollRunnable.
	 */
	public final ScrollState scroller = new ScrollState();


	/**
	 * Shapes the edge ratio before it becomes a velocity, so speed grows faster near the edge;
	 * with the default factor a ratio of 0.5 becomes 0.25.
	 */
	public final Interpolator interpolator = new AccelerateInterpolator();

	/**
	 * Its width and height scale the velocity, and it receives the synthesized cancel and the
	 * posted runnable.
	 */
	public final View view;

	public boolean enabled;

	public boolean finishOnUp;

	/**
	 * True from startScrolling until the runnable finds the scroller finished or unable to move,
	 * or until stopScrolling runs before the first frame.
	 */
	public boolean scrolling;

	/**
	 * Set on ACTION_DOWN and cleared by the runnable when it sends the view its cancel event, so
	 * at most one cancel is sent per gesture.
	 */
	public boolean touching;

	/**
	 * True between startScrolling and the runnable's first frame; while it is set, the scroller
	 * has not been started.
	 */
	public boolean active;

	/**
	 * Records that the activation delay was already used in this gesture; ACTION_DOWN clears it so
	 * that only the first start waits.
	 */
	public boolean delayed;

	public Runnable scrollRunnable;

	/**
	 * Sends the view a synthetic ACTION_CANCEL at position 0,0, stamped with the current uptime,
	 * so the view drops its own handling of the gesture once auto-scrolling takes over; the event
	 * is recycled right after dispatch.
	 */
	public void cancelTouch() {

		long time = SystemClock.uptimeMillis();

		MotionEvent cancelEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_CANCEL, 0, 0, 0);
		this.view.onTouchEvent(cancelEvent);
		cancelEvent.recycle();
	}

	public AutoScrollTouchListener(View view) {

		this.view = view;

		// Speed limits are converted from dp per second to pixels and rounded to nearest. With
		// density 2.0 the maximum becomes 3150 px/s and the minimum 630 px/s, stored as 3.15 and
		// 0.63 px/ms.
		final float density = Resources.getSystem().getDisplayMetrics().density;
		int absVel = (int)(density * 1575.0f + 0.5f);

		setMaxRelativeVelocity(absVel, absVel);

		absVel = (int)(density * 315.0f + 0.5f);

		setMinVelocity(absVel, absVel);

		// Edge type 1 keeps full strength when the finger leaves the view while scrolling; maxEdge
		// is left unbounded, so the edge width is 20% of the view size.
		setEdgeType(1);
		setMaxVelocity(Float.MAX_VALUE, Float.MAX_VALUE);

		setMinEdge(0.2f, 0.2f);
		// Stored as 0.001 per ms, which is one view size per second: a 400 px view gives 0.4 px/ms
		// before clamping.
		setRelativeVelocity(1.0f, 1.0f);

		setActivationDelay(defaultTapTimeout);
		setDuration(500);
		setDelay(500);
	}

	public abstract boolean canScrollHorizontally(int direction);

	public abstract boolean canScrollVertically(int direction);

	public abstract void scrollBy(int x, int y);

	public AutoScrollTouchListener setActivationDelay(int activationDelay) {

		this.activationDelay = activationDelay;
		return this;
	}

	public AutoScrollTouchListener setEdgeType(int type) {
		edgeType = type;
		return this;
	}

	/**
	 * Disabling a listener that is enabled calls stopScrolling, so a running scroll winds down;
	 * onTouch then ignores further events.
	 */
	public AutoScrollTouchListener setEnabled(boolean ebabled) {

		if (enabled && !ebabled) {
			stopScrolling();
		}

		enabled = ebabled;
		return this;
	}

	/**
	 * Writes maxEdge, which caps the edge width in pixels inside computeAxisVelocity.
	 */
	public AutoScrollTouchListener setMaxVelocity(float horizontal, float vertical) {

		final float[] edge = maxEdge;

		edge[0] = horizontal;
		edge[1] = vertical;

		return this;
	}

	/**
	 * Writes maxVelocity, converting pixels per second into the pixels per millisecond that
	 * ScrollState multiplies by frame time.
	 */
	public AutoScrollTouchListener setMaxRelativeVelocity(float horizontal, float vertical) {

		final float[] relVel = maxVelocity;
		final float sx = 1e3f;

		relVel[0] = horizontal / sx;
		relVel[1] = vertical / sx;

		return this;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		if (!enabled) {
			return false;
		}

		switch (event.getActionMasked()) {

			// Resets the per-gesture flags, then falls through so the first touch point is
			// evaluated like a move.
			case MotionEvent.ACTION_DOWN:
				touching = true;
				delayed = false;
				// fall through
			case MotionEvent.ACTION_MOVE:
				// The touched view v decides where the edges are, while this.view sets the
				// velocity scale.
				float dx = computeAxisDelta(0, event.getX(), v.getWidth(), view.getWidth());
				float dy = computeAxisDelta(1, event.getY(), v.getHeight(), view.getHeight());

				scroller.setVelocity(dx, dy);

				// If scrolling is already running, the runnable picks up the new velocity on its
				// next frame.
				if (!scrolling && canScroll()) {
					startScrolling();
				}
				break;

			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				stopScrolling();
		}

		// Returns false unless finishOnUp is set, so the view normally keeps its own touch
		// handling.
		return finishOnUp && scrolling;
	}

	/**
	 * Becomes the lower clamp for any nonzero axis velocity, so a touch just inside the edge still
	 * scrolls at least this fast.
	 */
	public AutoScrollTouchListener setMinVelocity(float horizontal, float vertical) {

		final float[] minVel = minVelocity;
		final float sx = 1e3f;

		minVel[0] = horizontal / sx;
		minVel[1] = vertical / sx;

		return this;
	}

	/** Sets the upper limit of how long the scrolling takes to come to a stop.
	 * <p/>
	 * The value is specified in milliseconds.
	 *
	 */
	public AutoScrollTouchListener setDelay(int delayMillis) {

		scroller.setMaxScroll(delayMillis);
		return this;
	}

	/** Control how quickly the listener gets to the maximum velocity once the listener starts
	 * scrolling.
	 * <p/>
	 * The value is specified in milliseconds.
	 * <p/>
	 * Defaults to 500 milliseconds.
	 *
	 */
	public AutoScrollTouchListener setDuration(int durationMillis) {

		scroller.setRampUp(durationMillis);
		return this;
	}

	/**
	 * Scales the signed edge strength (-1..1) by relativeVelocity times curSize, clamps the
	 * magnitude between the axis minimum and maximum, then restores the sign. Example: a 400 px
	 * view, relative velocity 0.001 and strength -0.5 give 0.2; this is raised to the 0.63
	 * minimum, and the method returns -0.63 px/ms.
	 */
	public final float computeAxisDelta(int axis, float x, float viewSize, float curSize) {

		float value = computeAxisVelocity(minEdge[axis], viewSize, maxEdge[axis], x);

		if (value == 0.0f) {
			return 0.0f;
		} else {

			final float velocity = relativeVelocity[axis];
			final float minVel = minVelocity[axis];
			final float maxVel = maxVelocity[axis];
			final float s = velocity * curSize;

			if (value > 0.0f) {
				return clamp(value * s, minVel, maxVel);
			}
			else {
				return -clamp(-value * s, minVel, maxVel);
			}
		}
	}

	/**
	 * Set the minimum edge before we start scrolling.
	 * <p/>
	 * The relative value should be between 0.0 and 1.0.
	 * The default value is 0.2 (that is, 20% margin at each side of the view).
	 *
	 */
	public AutoScrollTouchListener setMinEdge(float horizontal, float vertical) {

		final float[] edge = minEdge;

		edge[0] = horizontal;
		edge[1] = vertical;

		return this;
	}

	public AutoScrollTouchListener setRelativeVelocity(float horizontal, float vertical) {

		final float[] relVel = relativeVelocity;

		final float sx = 1e3f;

		relVel[0] = horizontal / sx;
		relVel[1] = vertical / sx;

		return this;
	}

	public boolean canScroll() {

		final ScrollState scroller = this.scroller;

		int cy = scroller.signY();
		int cx = scroller.signX();

		// An axis with zero velocity has sign 0 and is skipped; either axis being scrollable is
		// enough.
		return (cy != 0 && canScrollVertically(+cy)) || (cx != 0 && canScrollHorizontally(+cx));
	}

	/**
	 * Turns threshold into an edge width in pixels, capped by the maxVelocity argument, which
	 * callers pass from maxEdge. It then subtracts the leading-edge ratio from the trailing-edge
	 * ratio, so the result is negative near the top or left and positive near the bottom or right.
	 * Example: size 400 and threshold 0.2 give an 80 px edge; pos 20 gives 0.75 and 0, so ax is
	 * -0.75, interpolated to -0.5625.
	 */
	public final float computeAxisVelocity(float threshold, float size, float maxVelocity, float pos) {

		threshold = clamp(threshold * size, 0, maxVelocity);
		float ratio = computeEdgeRatio(pos, threshold);

		float ax = computeEdgeRatio(size - pos, threshold) - ratio;

		// The interpolator is given only the magnitude, so the sign is removed and then reapplied.
		if (ax < 0) {
			ax = -interpolator.getInterpolation(-ax);
		}
		else if (ax > 0) {
			ax = interpolator.getInterpolation(ax);
		} else {
			// Exactly zero means no scrolling on this axis, including equal pulls from both edges.
			return 0;
		}

		return clamp(ax, -1, 1);
	}


	public int edgeType;


	/** Maximum edge size in pixels. */
	public float[] maxEdge = {Float.MAX_VALUE, Float.MAX_VALUE};
	/** Edge size relative to the view size. */
	public float[] minEdge = {0.0f, 0.0f};
	/** Maximum scrolling velocity in pixels per millisecond. */
	public float[] maxVelocity = {Float.MAX_VALUE, Float.MAX_VALUE};
	/** Minimum scrolling velocity in pixels per millisecond. */
	public float[] minVelocity = {0.0f, 0.0f};

	/**
	 * Relative velocity = (pixels per second) / (listener pixel size).
	 * <p/>For a view with height of 400 pixels, relative velocity of 0.75 means that the
	 * scrolling will be performed with speed 0.75 * 400 = 300 pixels per second.
	 *
	 */
	public float[] relativeVelocity = {0.0f, 0.0f};

	public int activationDelay;

	/**
	 * Returns how strongly a point at distance value from one edge pulls toward that edge. Types 0
	 * and 1 fall linearly from 1 at the edge to 0 at edgeSize (20 against 80 gives 0.75); type 1
	 * also returns 1 past the edge while scrolling. Type 2 responds only past the edge and grows
	 * with distance (40 px outside an 80 px edge gives 0.5). Any other type returns 0.
	 */
	public final float computeEdgeRatio(float value, float edgeSize) {

		// A zero edge width switches this axis off and avoids dividing by zero.
		if (edgeSize == 0) {
			return 0;
		}

		float result = 0;

		switch (edgeType) {

			case 0:
			case 1: {
				if (value < edgeSize) {
					if (value >= 0) {
						result = 1 - value / edgeSize;
					}
					else if (scrolling && edgeType == 1) {
						result = 1;
					}
				}
				break;
			}
			case 2: {
				if (value < 0) {
					result = value / -edgeSize;
				}
				break;
			}
		}

		return result;
	}

	public static float clamp(float value, float min, float max) {

		if (value > max) {
			return max;
		} else if (value < min) {
			return min;
		} else {
			return value;
		}
	}

	public static int clampInt(int value, int min, int max) {

		if (value > max) {
			return max;
		} else if (value < min) {
			return min;
		} else {
			return value;
		}
	}

	/**
	 * The runnable is created once and reused. The first start after ACTION_DOWN is posted with
	 * activationDelay; later starts in the same gesture, or a delay of 0, run the first frame at
	 * once.
	 */
	public final void startScrolling() {

		if (scrollRunnable == null) {
			scrollRunnable = new ScrollRunnable();
		}

		scrolling = true;
		active = true;

		final int offset;
		if (!delayed && ((offset = activationDelay) > 0)) {
			ViewUtils.postOnAnimationDelayed(view, scrollRunnable, offset);
		}

		else {
			scrollRunnable.run();
		}

		delayed = true;
	}

	/**
	 * Before the first frame, clearing scrolling makes the posted runnable exit. After it, the
	 * scroller eases to a stop and the runnable ends once isFinished is true.
	 */
	public final void stopScrolling() {

		if (active) {
			scrolling = false;
		}

		else {
			scroller.scheduleFinish();
		}
	}

	public class ScrollRunnable
		implements Runnable
	{

		@Override
		public void run() {

			if (!scrolling) {
				return;
			}

			// The first frame starts the scroller's clock, so the ramp-up is measured from after
			// any activation delay.
			if (active) {
				active = false;
				scroller.start();
			}

			final AutoScrollTouchListener.ScrollState scroller = AutoScrollTouchListener.this.scroller;

			// Stops without reposting; once frames have begun, this is the only place that ends
			// scrolling.
			if (scroller.isFinished() || !canScroll()) {
				scrolling = false;
				return;
			}

			if (touching) {
				touching = false;
				cancelTouch();
			}

			// Each frame moves by velocity times the time since the previous frame.
			scroller.computeScrollDelta();

			int dx = scroller.getDx();
			int dy = scroller.getDy();

			scrollBy(dx, dy);
			ViewUtils.postOnAnimation(view, this);
		}
	}

	/**
	 * Holds the speed curve over time plus the last per-frame pixel delta. start() must run before
	 * computeScrollDelta, and scheduleFinish switches from ramping up to slowing down.
	 */
	public static class ScrollState {

		public int maxScroll;

		public int rampUp;

		public float velocityX;

		public float velocityY;


		public long startTime = Long.MIN_VALUE;

		/**
		 * Negative until scheduleFinish runs, meaning no slow-down is in progress.
		 */
		public long finishTime = -1;

		public int finishDuration;

		public float finishProgress;


		public long lastUpdateTime = 0;

		public int dx = 0;
		public int dy = 0;


		/**
		 * The scale is the eased speed factor (0..1) times the elapsed ms, and the int cast
		 * truncates toward zero. Example: 3.15 px/ms at full speed over 16 ms gives 50.4, stored
		 * as 50.
		 */
		public void computeScrollDelta() {

			if (lastUpdateTime == 0) {
				throw new RuntimeException("Cannot compute scroll delta before calling start()");
			}

			long currentTime = AnimationUtils.currentAnimationTimeMillis();
			float elapsedTime = easeOut(getInterpolation(currentTime));

			long delta = currentTime - lastUpdateTime;
			lastUpdateTime = currentTime;

			final float scale = elapsedTime * delta;

			dx = (int)(velocityX * scale);
			dy = (int)(velocityY * scale);
		}

		/**
		 * Returns progress from 0 to 1 for easeOut. The ramp covers 0 to 0.5, the peak of easeOut,
		 * over rampUp ms. After scheduleFinish, progress runs from 1 - finishProgress up to 1 over
		 * finishDuration. Because easeOut(1 - p) equals easeOut(p), the speed carries on smoothly
		 * from its current value down to 0.
		 */
		public final float getInterpolation(long currentTime) {

			long startTime = this.startTime;
			float value;

			if (currentTime < startTime) {
				return 0;
			}

			long finishTime = this.finishTime;

			if (finishTime < 0 || currentTime < finishTime) {
				value = 0.5f * clamp((currentTime - startTime) / (float) rampUp, 0, 1);
			}

			else {

				final float finishProgress = this.finishProgress;
				final float interpolation = clamp(((float) (currentTime - finishTime)) / finishDuration, 0, 1);
				value = 1 - finishProgress + finishProgress * interpolation;
			}

			return value;
		}

		public void setMaxScroll(int maxTime) {
			maxScroll = maxTime;
		}

		public void setRampUp(int rampUp) {
			this.rampUp = rampUp;
		}

		/**
		 * Computes 4t(1-t): 0 at t = 0 and at t = 1, with a peak of 1 at t = 0.5.
		 */
		public final float easeOut(float t) {
			return -4 * t * t + 4 * t;
		}

		public int getDx() {
			return dx;
		}

		public int getDy() {
			return dy;
		}

		/**
		 * Stays false until scheduleFinish has run and its whole slow-down time has passed.
		 */
		public boolean isFinished() {
			return finishTime > 0 && AnimationUtils.currentAnimationTimeMillis() > finishTime + finishDuration;
		}

		/**
		 * The slow-down lasts as long as scrolling has run so far, capped at maxScroll. With
		 * maxScroll 500, stopping after 200 ms gives 200 ms and stopping after 900 ms gives 500.
		 * finishProgress keeps the speed from jumping.
		 */
		public void scheduleFinish() {

			long time = AnimationUtils.currentAnimationTimeMillis();

			finishDuration = clampInt((int) (time - startTime), 0, maxScroll);
			finishProgress = getInterpolation(time);
			finishTime = time;
		}

		/**
		 * Dividing by the magnitude gives 1 or -1; zero gives NaN, which the int cast turns into
		 * 0.
		 */
		public int signX() {
			return (int) (velocityX / Math.abs(velocityX));
		}

		public int signY() {
			return (int) (velocityY / Math.abs(velocityY));
		}

		public void setVelocity(float dx, float dy) {

			velocityX = dx;
			velocityY = dy;
		}

		public void start() {

			long time = AnimationUtils.currentAnimationTimeMillis();

			startTime = time;
			finishTime = -1;
			lastUpdateTime = time;

			finishProgress = 0.5f;

			dx = dy = 0;
		}
	}
}
