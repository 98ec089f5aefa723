/*
 * A FrameLayout that lets its MediaImageView child be dragged out of it. handleTouch, fed by both
 * onInterceptTouchEvent and onTouchEvent, starts a drag on a long press or on a mostly vertical
 * move that passes the layout's vertical middle. Each later move reports the finger to the
 * DragListener and animates the shrunk, tilted child toward it. On release, a hit reported by the
 * listener flies the child into the target while it spins and shrinks to nothing; otherwise the
 * child animates back. mediaView and infoProvider are dereferenced without null checks when a drag
 * is considered, and startDrag calls the listener unchecked.
 */
package com.brirotix.mediaviewer.dragndrop;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.PointF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Property;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;

import com.brirotix.ui.components.scaleimage.MediaImageView;

import unnamed.FloatArrayEvaluator;
import unnamed.PropertyAnimator;

/**
 * A layout that supports allowing dragging items out of itself
 */
public class DragLayout extends FrameLayout {

	/**
	 * Packs x, y, scale and rotation into one float[4] so a single animator moves them together;
	 * one scale value drives both axes.
	 */
	public static final Property<View, float[]> dragProperty =
		new Property<View, float[]>(float[].class, "drag") {
			@Override
			public float[] get(View object) {
				return new float[] {
					object.getX(),
					object.getY(),
					object.getScaleX(),
					object.getRotation()
				};
			}

			@Override
			public void set(View object, float[] value) {
				object.setX(value[0]);
				object.setY(value[1]);
				object.setScaleX(value[2]);
				object.setScaleY(value[2]);
				object.setRotation(value[3]);
			}
		};

	/**
	 * Set to the most recently added MediaImageView child.
	 */
	public MediaImageView mediaView;
	/**
	 * Created on the first drag by ensureAnimator and bound to whichever mediaView is set at that
	 * moment.
	 */
	public PropertyAnimator<View, float[]> dragAnimator;
	public float[] dragValues;
	public boolean animatorInitialized = false;
	public DragListener listener;
	public boolean dragging = false;
	public float downX, downY;
	public float touchX, touchY;
	public int dragThreshold;
	public int longPressTimeout;
	public int touchSlop;
	public boolean longPressPending = false;
	public float centerX, centerY;
	public final Runnable longPressRunnable = new Runnable() {
		@Override
		public void run() {
			onLongPress();
		}
	};
	public boolean touching;
	public InfoProvider infoProvider;
	/**
	 * Fires when the fly-away scale animation ends. dragging is still true at that point, so the
	 * drag is closed here with cancel set.
	 */
	public Animator.AnimatorListener dragEndListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			if (dragging) {
				dragging = false;
				endDrag(true);
			}
		}
	};

	public DragLayout(Context context) {
		super(context);
		init(context);
	}

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public DragLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		super.addView(child, index, params);
		if (child instanceof MediaImageView) {
			mediaView = (MediaImageView) child;
		}
	}

	public final boolean canStartDrag() {
		return !mediaView.isAnimating() && !mediaView.isZoomed() && mediaView.isReady()
			&& infoProvider.isInfoReady();
	}

	/**
	 * Moving down requires the finger below the middle, and moving up requires it above. With a
	 * height of 1000 and a touch down at 300, the drag qualifies only once touchY exceeds 500.
	 */
	public final boolean isPastThreshold() {
		return touchY > downY ? touchY > getHeight()/2 : touchY < getHeight()/2;
	}

	public void onLongPress() {
		// The runnable fires even after the finger has moved, so longPressPending, cleared beyond
		// the touch slop, decides whether it still counts.
		if (longPressPending && !dragging && canStartDrag()) {
			dragging = true;
			startDrag(touchX, touchY);
		}
	}

	public final void handleTouch(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				// A new touch that arrives while a drag or fly-away is still active is ignored for
				// its whole gesture.
				touching = !dragging;
				if (!touching) {
					break;
				}
				dragging = false;
				touchX = event.getX();
				touchY = event.getY();
				downX = touchX;
				downY = touchY;
				longPressPending = true;
				// Pivoting on the image's current centre makes the scale and rotation act around
				// the visible picture.
				mediaView.setPivotX(mediaView.getCurrentPosition().centerX());
				mediaView.setPivotY(mediaView.getCurrentPosition().centerY());
				postDelayed(longPressRunnable, longPressTimeout);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (!touching) {
					break;
				}
				touching = false;
				removeCallbacks(longPressRunnable);
				if (!dragging) {
					break;
				}

				if (event.getActionMasked() == MotionEvent.ACTION_UP && listener != null) {
					PointF offset = new PointF();
					// The listener fills offset with the drop point. The child is moved so that
					// its pivot lands there, and dragging stays true until dragEndListener clears
					// it.
					if (listener.hitTest(this, Math.round(event.getX()), Math.round(event.getY()), offset)) {
						animateToPosition(offset.x - mediaView.getPivotX(), offset.y - mediaView.getPivotY());
						break;
					}
				}

				// On a cancel or a missed drop, the child animates back to rest.
				dragging = false;
				endDrag(false);
				break;
			case MotionEvent.ACTION_MOVE:
				if (!touching) {
					break;
				}
				touchX = event.getX();
				touchY = event.getY();

				if (dragging) {
					dropAt(touchX, touchY);
					break;
				}

				if (Math.abs(touchY - downY) > touchSlop || Math.abs(touchX - downX) > touchSlop) {
					longPressPending = false;
				}
				// A drag needs a vertical travel of more than three touch slops, more vertical
				// than horizontal movement, the middle to have been crossed, and a ready image and
				// info provider.
				if (Math.abs(touchY - downY) > dragThreshold
					&& Math.abs(touchY - downY) > Math.abs(touchX - downX)
					&& isPastThreshold()
					&& canStartDrag()) {
					dragging = true;
					startDrag(touchX, touchY);
				}
				break;
		}
	}

	public void init(Context context) {
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		dragThreshold = touchSlop * 3;
		longPressTimeout = ViewConfiguration.getLongPressTimeout();
	}

	/**
	 * Runs its setup only once. The end listener restores the view after a return animation unless
	 * a new drag has begun in the meantime.
	 */
	public final void ensureAnimator() {
		if (animatorInitialized) {
			return;
		}
		animatorInitialized = true;
		dragAnimator = new PropertyAnimator<>(
			mediaView,
			dragProperty,
			new FloatArrayEvaluator(new float[4])
		);
		dragAnimator.setDuration(400);
		dragAnimator.setInterpolator(createInterpolator());
		dragAnimator.setAnimationEndListener(new PropertyAnimator.AnimationEndListener() {
			@Override
			public void onAnimationEnd() {
				// Reset the view once the animation settles, unless a new drag has started
				if (!dragging) {
					applyDragState(false, 0, 0);
				}
			}
		});
		dragValues = new float[4];
	}

	public final Interpolator createInterpolator() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			return new PathInterpolator(0.4f, 0, 0.2f, 1);
		}
		return new AccelerateDecelerateInterpolator();
	}

	/**
	 * Called for each move during a drag; listener is used here without a null check.
	 */
	public final void dropAt(float x, float y) {
		listener.onDrop(this, Math.round(x), Math.round(y));
		applyDragState(false, x, y);
	}

	public void onTap() {
		if (listener != null) {
			listener.onClick(this);
		}
	}

	public final void startDrag(float x, float y) {
		ensureAnimator();
		// Stops the parent from stealing the rest of the gesture once the drag has begun.
		getParent().requestDisallowInterceptTouchEvent(true);
		listener.onDragStart(this);
		applyDragState(true, x, y);
	}

	public final void endDrag(boolean cancel) {
		// Because dragging is already false, the values become the resting state (0, 0, 1, 0). The
		// drag flag passed on is true after a miss and false after the fly-away.
		applyDragState(!cancel, 0, 0);
		listener.onDragEnd();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		handleTouch(ev);
		// Returning dragging makes this layout take over the gesture from its children once a drag
		// starts.
		return dragging;
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// The centre of the padded area, which applyDragState uses to scale the tilt.
		centerX = (getPaddingLeft() + getWidth() - getPaddingRight())/2f;
		centerY = (getPaddingTop() + getHeight() - getPaddingBottom())/2f;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		handleTouch(event);
		return true;
	}

	/**
	 * Position animates for 400 ms, while scale goes to 0 with two full turns over 800 ms. Only
	 * the longer animator carries dragEndListener, so the drag ends after both have finished.
	 */
	public final void animateToPosition(float translateX, float translateY) {
		if (dragAnimator != null) {
			dragAnimator.cancel();
		}
		ObjectAnimator positionAnimator = ObjectAnimator.ofPropertyValuesHolder(
			mediaView,
			PropertyValuesHolder.ofFloat(View.X, mediaView.getX(), translateX),
			PropertyValuesHolder.ofFloat(View.Y, mediaView.getY(), translateY)
		);
		positionAnimator.setDuration(400).start();
		ObjectAnimator scaleRotateAnimator = ObjectAnimator.ofPropertyValuesHolder(
			mediaView,
			PropertyValuesHolder.ofFloat(View.SCALE_X, mediaView.getScaleX(), 0f),
			PropertyValuesHolder.ofFloat(View.SCALE_Y, mediaView.getScaleY(), 0f),
			PropertyValuesHolder.ofFloat(View.ROTATION, mediaView.getRotation(), mediaView.getRotation() + 720f));
		scaleRotateAnimator.setDuration(800);
		scaleRotateAnimator.addListener(dragEndListener);
		scaleRotateAnimator.start();
	}

	public final void applyDragState(boolean drag, float x, float y) {
		boolean animating = drag || dragAnimator.isRunning();
		// A hardware layer and drag mode stay on while dragging or while the drag animator still
		// runs.
		mediaView.setLayerType(dragging || animating ? View.LAYER_TYPE_HARDWARE : View.LAYER_TYPE_NONE, null);
		mediaView.setDragMode(dragging || animating);
		// Subtracting the pivot positions the view so that its pivot sits under the finger.
		dragValues[0] = dragging ? x - mediaView.getPivotX() : 0;
		dragValues[1] = dragging ? y - mediaView.getPivotY() : 0;
		dragValues[2] = dragging ? 0.3f : 1;
		// The tilt is 0 at the centre and on both centre lines, -45 degrees at the top-left corner
		// (0,0) and +45 at the top-right (2*centerX, 0).
		dragValues[3] = dragging ? -45f * (x/centerX - 1) * (y/centerY - 1) : 0;
		dragAnimator.animateTo(dragValues, drag);
	}

	@Override
	public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
		super.requestDisallowInterceptTouchEvent(disallowIntercept);
		// When a descendant claims the gesture, any pending long press is dropped and an active
		// drag is ended with a return animation.
		if (disallowIntercept && touching) {
			touching = false;
			removeCallbacks(longPressRunnable);
			if (dragging) {
				dragging = false;
				endDrag(false);
			}
		}
	}

	public void setInfoProvider(InfoProvider infoProvider) {
		this.infoProvider = infoProvider;
	}

	public void setListener(DragListener listener) {
		this.listener = listener;
	}

	public interface DragListener {
		boolean onDragStart(DragLayout layout);
		void onDragEnd();
		boolean hitTest(DragLayout layout, int lastX, int lastY, PointF offset);
		void onDrop(DragLayout layout, int lastX, int lastY);
		void onClick(View layout);
	}

	public interface InfoProvider {
		boolean isInfoReady();
	}
}
