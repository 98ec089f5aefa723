/*
 * Lays out photo image views for a list of media items, waits until every photo has loaded, then
 * auto-scrolls them upward at a fixed speed, with drags and flings taking over and the auto-scroll
 * resuming 5 s after the user stops. setItems marks the data as changed and requests layout. The
 * next onMeasure arranges slots through PhotoManager, creates or reuses one ImageView per slot and
 * starts its load. onPhotoLoaded counts completions and moves to INITIALIZED, and
 * startInitialAnimation runs once the view is also attached and laid out. Every scroll source ends
 * in updateLayout, which positions the views and calls dispatchScrollEvents for the hit, loss and
 * finished callbacks; the state field decides which transitions are allowed.
 */
package com.brirotix.thisday.photo;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.Scroller;

import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import unnamed.AppLog;
import unnamed.ImageSourceLoader;
import unnamed.MediaItem5;
import unnamed.PhotoManager;
import unnamed.PhotoSlot;

public final class AnimatedPhotosLayout extends ViewGroup implements View.OnClickListener
{
	private static final String TAG = "AnimatedPhotosLayout";

	/**
	 * Stands in for a null listener so onClick can call photoClickListener without a null check;
	 * setPhotoClickListener falls back to it when given null.
	 */
	public static final PhotoClickListener NO_OP_CLICK_LISTENER = new PhotoClickListener()
	{
		@Override
		public void onPhotoClick(PhotoSlot aData)
		{
		}
	};

	/**
	 * Values held in state. Only RUNNING, SCROLLING and SCROLL_HIT let updateLayout move views.
	 * The two PAUSE values record what was active when paused, so resumeAnimation and setItems can
	 * choose how to continue.
	 */
	private static interface AnimationState
	{
		public static final int IDLE = 0;
		public static final int INITIALIZED = 1;
		public static final int RUNNING = 2;
		public static final int SCROLLING = 3;
		public static final int PAUSE_PREVIOUS_RUNNING = 4;
		public static final int PAUSE_PREVIOUS_SCROLLING = 5;
		public static final int SCROLL_HIT = 6;
		public static final int SCROLL_LOSS = 7;
	}

	/**
	 * Posted 5000 ms after a touch release or the end of a fling to restart the auto-scroll from
	 * the current offset; new input or a pause removes it first so a stale one does not fire.
	 */
	public final Runnable resumeRunnable = new Runnable()
	{
		@Override
		public void run()
		{
			startAnimation();
		}
	};
	/**
	 * Given to each slot's load call; forwards to the private onPhotoLoaded, which counts
	 * completions.
	 */
	public PhotoLoadedListener photoLoadedListener = new PhotoLoadedListener()
	{
		@Override
		public void onPhotoLoaded(PhotoSlot aData)
		{
			AnimatedPhotosLayout.this.onPhotoLoaded(aData);
		}
	};

	public PhotoManager photoManager = new PhotoManager();

	public PhotoClickListener photoClickListener = NO_OP_CLICK_LISTENER;
	public GestureDetector gestureDetector;
	public List<MediaItem5> items;
	public ValueAnimator scrollAnimator;
	/**
	 * Not a visible animation: it runs for the fling's duration so its per-frame updates drive
	 * advanceFling, and its end listener schedules resumeRunnable.
	 */
	public ValueAnimator idleTimer;
	public AnimationFinishedListener animationFinishedListener;
	public ThumbnailsLoadedListener thumbnailsLoadedListener;
	public Runnable hitTextListener;
	public Runnable lossTextListener;
	public Scroller scroller;
	/**
	 * Duration in ms of the full initial auto-scroll, kept so startAnimation can scale a resumed
	 * run by the distance that remains.
	 */
	public long animationDuration;
	/**
	 * Vertical offset in pixels applied to every slot; it starts at the view height, with slot
	 * tops at the bottom edge, and decreases as the content moves up.
	 */
	public int scrollOffset;
	/**
	 * Loads completed since the last setItems; when it equals the slot count, all photos are
	 * ready.
	 */
	public int loadedCount;
	/**
	 * Set by setItems and cleared by the next onMeasure, which rebuilds children only when it is
	 * true.
	 */
	public boolean dataChanged;
	public boolean laidOut;
	public boolean attached;

	public int state = AnimationState.IDLE;

	/**
	 * Carries the scroll offset and animation state through view state saving; the constructor
	 * reads the two ints in the same order writeToParcel writes them.
	 */
	public static class SavedState extends BaseSavedState
	{
		public static final SavedState.Creator<SavedState> CREATOR = new Creator<SavedState>()
		{
			@Override
			public SavedState createFromParcel(Parcel aSrc)
			{
				return new SavedState(aSrc);
			}

			@Override
			public SavedState[] newArray(int aSize)
			{
				return new SavedState[aSize];
			}
		};

		public int scrollOffset;
		public int animationState;

		public SavedState(Parcelable aParcelable)
		{
			super(aParcelable);
		}

		public SavedState(Parcel aSrc)
		{
			super(aSrc);

			scrollOffset = aSrc.readInt();
			animationState = aSrc.readInt();
		}

		@Override
		public void writeToParcel(Parcel aDst, int aFlags)
		{
			super.writeToParcel(aDst, aFlags);

			aDst.writeInt(scrollOffset);
			aDst.writeInt(animationState);
		}
	}

	public class GestureListener extends GestureDetector.SimpleOnGestureListener
	{

		@Override
		public boolean onDown(MotionEvent e)
		{
			// A touch during a fling halts the scroller where it is.
			if (!scroller.isFinished())
			{
				stopScroller();
			}

			return false;
		}

		@Override
		public boolean onFling(MotionEvent aFrom, MotionEvent aTo, float aVelocityX, float aVelocityY)
		{
			// A user fling takes over from the auto-scroll by cancelling the scroll animator.
			if (state != AnimationState.SCROLLING)
			{
				state = AnimationState.SCROLLING;
				scrollAnimator.cancel();
			}

			final int initialY = scrollOffset;
			// Flings vertically only, from the current offset, with unbounded limits; the scroller
			// just computes positions, which idleTimer applies each frame through advanceFling.
			scroller.fling(0, initialY, 0, (int)aVelocityY, 0, 0, Integer.MIN_VALUE, Integer.MAX_VALUE);

			// Matching the fling's duration makes the idle timer end when the fling does, and its
			// end then schedules the resume.
			idleTimer.setDuration(scroller.getDuration());
			idleTimer.start();

			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float aDistX, float aDistY)
		{
			if (state != AnimationState.SCROLLING)
			{
				state = AnimationState.SCROLLING;
				scrollAnimator.cancel();
			}

			// aDistY is the previous y minus the current y, so subtracting it makes the content
			// follow the finger: dragging up 30 px gives aDistY 30 and lowers the offset by 30.
			final int y = (int)(scrollOffset - aDistY);
			updateLayout(y);

			return true;
		}
	};

	public AnimatedPhotosLayout(Context aContext)
	{
		super(aContext);
		initGestureDetector();
	}

	public AnimatedPhotosLayout(Context aContext, AttributeSet aAtts)
	{
		super(aContext, aAtts);
		initGestureDetector();
	}

	public AnimatedPhotosLayout(Context aContext, AttributeSet aAtts, int aParamInt)
	{
		super(aContext, aAtts, aParamInt);
		initGestureDetector();
	}

	// =================================== Life cycle ==========================

	@Override
	public void onAttachedToWindow()
	{
		super.onAttachedToWindow();
		attached = true;
		// Attachment and a finished layout are both required for the initial animation, so
		// whichever happens last is the one that starts it.
		startInitialAnimation();
	}

	@Override
	public void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		attached = false;
		pauseAnimations();
	}

	@Override
	public void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec)
	{
		AppLog.debug(TAG, "measure");

		final int w = MeasureSpec.getSize(widthMeasureSpec);
		final int h = MeasureSpec.getSize(heightMeasureSpec);

		setMeasuredDimension(w, h);

		// Children are rebuilt only after setItems; other measure passes only set this view's own
		// size.
		if (dataChanged)
		{
			dataChanged = false;
			// Passes the items, 25 and the width-to-height ratio, e.g. 1080 by 1920 gives 0.5625.
			photoManager.arrange(items, 25, w / (float)h);
			// Sorting first makes child index i belong to slot i in the loop below.
			Collections.sort(getPhotoData());
			final int viewCount = getPhotoData().size();
			final int childCount = getChildCount();
			// Surplus children from a larger earlier set are removed from the end, and missing
			// ones are created below; e.g. 8 children and 5 slots removes 3 starting at index 5.
			final int c = childCount - viewCount;
			if (c > 0)
			{
				removeViewsInLayout(viewCount, c);
			}
			final int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
			final int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);

			for (int i = 0; i < getPhotoData().size(); ++i)
			{
				ImageView imageView = (ImageView)getChildAt(i);
				if (imageView == null)
				{
					imageView = new ImageView(getContext());
					addView(imageView);
				}

				final PhotoSlot data = getPhotoData().get(i);
				// The media item id stored here is what onClick reads back to find the slot.
				imageView.setTag(data.item.getMediaItemId());
				imageView.setOnClickListener(this);
				// Kept hidden until updateLayout reveals it as it scrolls into view.
				imageView.setVisibility(View.INVISIBLE);
				data.load(new ImageSourceLoader(), photoLoadedListener, imageView, w, h);
				measureChildWithMargins(imageView, childWidthMeasureSpec, 0, childHeightMeasureSpec, 0);
			}
		}
	}

	@Override
	public void onLayout(boolean aChanged, int l, int t, int r, int b)
	{
		AppLog.debug(TAG, "onLayout");
		for (int i = 0; i < getChildCount(); ++i)
		{
			final View child = getChildAt(i);
			// Every child sits at the top-left with its measured size; the real positions come
			// from the translations set in updateLayout.
			child.layout(0, 0, 0 + child.getMeasuredWidth(), 0 + child.getMeasuredHeight());
		}

		laidOut = true;

		startInitialAnimation();
	}

	@Override
	public Parcelable onSaveInstanceState()
	{
		final Parcelable parcelable = super.onSaveInstanceState();
		final SavedState newState = new SavedState(parcelable);

		newState.scrollOffset = scrollOffset;
		newState.animationState = state;

		return newState;
	}

	@Override
	public void onRestoreInstanceState(Parcelable aState)
	{
		// State saved by something else is passed through to the superclass unchanged.
		if (!(aState instanceof SavedState))
		{
			super.onRestoreInstanceState(aState);
		}
		else
		{
			final SavedState c = (SavedState)aState;
			super.onRestoreInstanceState(c.getSuperState());

			scrollOffset = c.scrollOffset;
			state = c.animationState;
		}
	}

	@Override
	public void onClick(View aView)
	{
		Object value = aView.getTag();
		if (value == null)
		{
			return;
		}

		// The tag is the Long set in onMeasure; every slot whose item has that id is reported, so
		// duplicate ids produce several callbacks.
		final long id = ((Long)value).longValue();
		for (final PhotoSlot data : getPhotoData())
		{
			if (data.item != null)
			{
				final MediaItem5 item = data.item;
				if (item.getMediaItemId() != null && item.getMediaItemId().longValue() == id)
				{
					photoClickListener.onPhotoClick(data);
				}
			}
		}
	}

	// ============================== Setup and public API ==========================

	public void setItems(List<MediaItem5> aItems)
	{
		// While paused, the new list is not loaded. The animators are rebuilt because
		// pauseAnimations stripped their listeners, and the thumbnails listener is told at once.
		if (state == AnimationState.PAUSE_PREVIOUS_RUNNING || state == AnimationState.PAUSE_PREVIOUS_SCROLLING)
		{
			initAnimators();
			if (thumbnailsLoadedListener != null)
			{
				thumbnailsLoadedListener.onThumbnailsLoaded();
			}
			return;
		}

		AppLog.debug(TAG, "new data: %d items", aItems.size());

		// Otherwise everything restarts: loads are counted from zero, and clearing laidOut holds
		// back the initial animation until the next layout.
		state = AnimationState.IDLE;
		loadedCount = 0;
		dataChanged = true;
		items = aItems;
		laidOut = false;
		requestLayout();
	}

	public void setPhotoClickListener(PhotoClickListener aPhotoClickListener)
	{
		if (aPhotoClickListener == null)
		{
			photoClickListener = NO_OP_CLICK_LISTENER;
		}
		else
		{
			photoClickListener = aPhotoClickListener;
		}
	}

	/**
	 * Removes slots whose item id is absent from the given list, hiding their views, and then
	 * hands the list to setItems.
	 */
	public void removeMissingItems(List<MediaItem5> items)
	{
		final Iterator<PhotoSlot> it = getPhotoData().iterator();
		while (it.hasNext())
		{
			final PhotoSlot data = it.next();
			boolean found = false;
			for (MediaItem5 item : items)
			{
				if (data.item.getId() == item.getId())
				{
					found = true;
					break;
				}
			}
			if (!found)
			{
				data.imageView.setVisibility(View.GONE);
				it.remove();
			}
		}

		setItems(items);
	}

	/**
	 * Hides every view again with its thumbnail restored and stops both animators; INITIALIZED
	 * lets the next start replay from the beginning.
	 */
	public void reset()
	{
		for (PhotoSlot data : getPhotoData())
		{
			data.imageView.setVisibility(View.INVISIBLE);
			data.imageView.setImageBitmap(data.thumbnail);
		}

		scrollAnimator.cancel();
		idleTimer.cancel();

		state = AnimationState.INITIALIZED;

		if (thumbnailsLoadedListener != null)
		{
			thumbnailsLoadedListener.onThumbnailsLoaded();
		}
	}

	public void setOnAnimationFinishedListener(AnimationFinishedListener aAdapter)
	{
		animationFinishedListener = aAdapter;
	}

	public void setOnAnimationHitText(Runnable aRunnable)
	{
		hitTextListener = aRunnable;
	}

	public void setOnAnimationLossText(Runnable aRunnable)
	{
		lossTextListener = aRunnable;
	}

	public void setOnThumbnailsLoadedListener(ThumbnailsLoadedListener aAdapter)
	{
		thumbnailsLoadedListener = aAdapter;
	}

	/**
	 * INITIALIZED starts over, a paused auto-scroll continues at once, and a paused user scroll
	 * waits 5 s; every other state does nothing.
	 */
	public void resumeAnimation()
	{
		if (state == AnimationState.INITIALIZED)
		{
			startInitialAnimation();
		}
		else if (state == AnimationState.PAUSE_PREVIOUS_RUNNING)
		{
			startAnimation();
		}
		else if (state == AnimationState.PAUSE_PREVIOUS_SCROLLING)
		{
			postDelayed(resumeRunnable, 5000);
		}
	}

	// ================================= Animation lifecycle ==============================

	private void onPhotoLoaded(PhotoSlot aData)
	{
		final List<PhotoSlot> datas = getPhotoData();
		// Ignores load callbacks that arrive after every slot has been counted.
		if (loadedCount == datas.size())
		{
			// All photos are already loaded; ignore.
			return;
		}

		// The increment of loadedCount happens inside this log call's arguments, so moving or
		// removing the call would stop the counting.
		AppLog.debug(TAG, "loaded photo, total=%d, contentHeight=%f, photoData=%s", ++loadedCount,
				photoManager.getContentHeight(), aData);
		if (loadedCount == datas.size())
		{
			AppLog.debug(TAG, "all photos loaded");

			for (PhotoSlot data : datas)
			{
				data.imageView.setImageBitmap(data.thumbnail);
			}

			// INITIALIZED is the only state in which startInitialAnimation proceeds.
			state = AnimationState.INITIALIZED;
			if (thumbnailsLoadedListener != null)
			{
				thumbnailsLoadedListener.onThumbnailsLoaded();
			}
		}
	}

	private List<PhotoSlot> getPhotoData()
	{
		return photoManager.getPhotoData();
	}

	public final void initGestureDetector()
	{
		gestureDetector = new GestureDetector(getContext(), new GestureListener());
		gestureDetector.setIsLongpressEnabled(false);
		initAnimators();
	}

	/**
	 * Called from the constructors and from setItems while paused; it builds a fresh scroller and
	 * fresh animators because pauseAnimations removes their listeners.
	 */
	public final void initAnimators()
	{
		scroller = new Scroller(getContext(), null, true);
		scrollAnimator = new ValueAnimator();
		scrollAnimator.setInterpolator(new LinearInterpolator());
		scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				onScrollAnimationUpdate(animation);
			}
		});

		idleTimer = ValueAnimator.ofFloat(0, 1);
		idleTimer.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator animation)
			{
				onIdleTimerUpdate(animation);
			}
		});

		idleTimer.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				removeCallbacks(resumeRunnable);
			}

			@Override
			public void onAnimationRepeat(Animator arg0)
			{
			}

			@Override
			public void onAnimationEnd(Animator arg0)
			{
				postDelayed(resumeRunnable, 5000);
			}

			@Override
			public void onAnimationCancel(Animator arg0)
			{
			}
		});
	}

	private void onScrollAnimationUpdate(ValueAnimator animation)
	{
		// The value is the Float set through setFloatValues.
		Float offset = (Float)animation.getAnimatedValue();
		if (offset == null)
		{
			return;
		}

		updateLayout(offset.intValue());
	}

	private void onIdleTimerUpdate(ValueAnimator animation)
	{
		advanceFling();
	}

	public final void startInitialAnimation()
	{
		if (state != AnimationState.INITIALIZED)
		{
			return;
		}

		if (!attached || !laidOut)
		{
			return;
		}

		AppLog.debug(TAG, "init animation");

		final float height = getHeight();
		// scroll speed in pixels per millisecond (50 dp per second)
		final float pixelsPerDip = 50;
		final float density = getResources().getDisplayMetrics().density;
		// Worked example: density 2.0 gives 50 * 2 / 1000 = 0.1 px per ms; height 1000 and content
		// height 3 give distance 4000 and a duration of 40000 ms.
		final float speed = pixelsPerDip * density / 1000;
		final float distance = height * (photoManager.getContentHeight() + 1);

		animationDuration = Math.round(distance / speed);
		state = AnimationState.RUNNING;
		// An offset equal to the height puts every slot's top at the bottom edge; the state must
		// be RUNNING before updateLayout or the update is ignored.
		scrollOffset = (int)height;

		updateLayout(scrollOffset);

		scrollAnimator.setFloatValues(scrollOffset, -distance);
		scrollAnimator.setDuration(animationDuration);
		scrollAnimator.start();
	}

	public final void startAnimation()
	{
		if (!attached || !laidOut)
		{
			return;
		}

		final float height = getHeight();
		final float distance = -height * (photoManager.getContentHeight() + 1);

		state = AnimationState.RUNNING;

		final float d = animationDuration;
		final float startOffset = scrollOffset;
		final float scrollDistance = distance - startOffset;
		final float totalDistance = distance - height;
		// Scales the original duration by the share of the path still to cover. With height 1000
		// and content height 3, the end is -4000 and the full path is -5000; from offset -1500 the
		// remainder is -2500, giving 40000 * 2500 / 5000 = 20000 ms.
		final float duration = d * scrollDistance / totalDistance;
		scrollAnimator.setFloatValues(scrollOffset, distance);
		scrollAnimator.setDuration((long)duration);
		scrollAnimator.start();
	}

	public final void advanceFling()
	{
		// Each idle-timer frame moves the fling one step; once it finishes, the timer is
		// cancelled, and the cancel also reaches onAnimationEnd, which posts resumeRunnable.
		if (!scroller.isFinished())
		{
			scroller.computeScrollOffset();
			final int y = scroller.getCurrY();
			updateLayout(y);
		}
		else
		{
			idleTimer.cancel();
		}
	}

	public final void stopScroller()
	{
		scroller.forceFinished(true);
	}

	public final void updateLayout(int aNewScrollOffset)
	{
		// Updates are ignored in IDLE, INITIALIZED, the paused states and SCROLL_LOSS, so a loss
		// freezes the positions.
		if (!isScrolling())
		{
			return;
		}

		final float height = getHeight();

		// Offsets below the start position are refused and scrollOffset stays as it was, so
		// dragging down cannot push the content below its starting point.
		if (aNewScrollOffset > height)
		{
			// y > height, all images should be hidden in this position
			return;
		}

		final int prevScrollOffset = scrollOffset;
		scrollOffset = aNewScrollOffset;

		for (PhotoSlot data : getPhotoData())
		{
			final float posY = getPhotoY(data, aNewScrollOffset, height);
			data.imageView.setTranslationY(posY);
			data.imageView.setTranslationX(getScaledX(data, getWidth()));
			final float scaledHeight = getScaledHeight(data, height);
			// A view that was never shown and is already fully above the top edge drops its
			// bitmap; otherwise a view becomes visible once its top reaches the bottom edge.
			if (data.imageView.getVisibility() == View.INVISIBLE && posY + scaledHeight <= 0)
			{
				data.imageView.setVisibility(View.INVISIBLE);
				data.imageView.setImageBitmap(null);
			}
			else
			{
				if (data.imageView.getVisibility() != View.VISIBLE && posY - height <= 0)
				{
					data.imageView.setVisibility(View.VISIBLE);
				}
			}
		}

		dispatchScrollEvents(prevScrollOffset);
	}

	/**
	 * With height 1000 and content height 3, the content bottom is 3000 plus the offset. The run
	 * finishes once the offset reaches -2800 or less, and it is a loss if the offset is -3000 or
	 * less.
	 */
	public final void dispatchScrollEvents(int aPrevScrollOffset)
	{
		final float the6First6ItemsHeight = photoManager.getContentHeight() * getHeight();
		final float thirdItemHalfHeight = getHeight() * 0.2f;
		final float lastItemBottom = getHeight() * 0.3f;
		final float scrollBottom = the6First6ItemsHeight + scrollOffset;
		final boolean loss = scrollBottom <= 0;
		// True only on the update that crosses the threshold, e.g. from above 200 to 200 or less
		// when the height is 1000.
		final boolean reachedHit = aPrevScrollOffset > thirdItemHalfHeight && scrollOffset <= thirdItemHalfHeight;
		if (reachedHit)
		{
			if (hitTextListener != null)
			{
				hitTextListener.run();
			}
		}

		if (lossTextListener != null)
		{
			final PhotoSlot last = getLastPhoto();
			// With no photo still on screen, the value can never pass the check; while the
			// condition holds, the loss text runs on every update, not just once.
			final float lastItemCoordinate = last != null ? last.imageView.getTranslationY() + last.imageView.getBottom() : Integer.MAX_VALUE;
			if (lastItemCoordinate <= lastItemBottom)
			{
				lossTextListener.run();
			}
		}

		if (scrollBottom <= thirdItemHalfHeight)
		{
			// The finished listener fires once, on the first update that reaches the end; a later
			// update past zero turns HIT into LOSS without another callback.
			if (state != AnimationState.SCROLL_HIT && state != AnimationState.SCROLL_LOSS)
			{
				AppLog.debug(TAG, "animation finished");

				state = loss ? AnimationState.SCROLL_LOSS : AnimationState.SCROLL_HIT;
				if (animationFinishedListener != null)
				{
					animationFinishedListener.onAnimationFinished();
				}
			}
			else
			{
				if (loss)
				{
					state = AnimationState.SCROLL_LOSS;
				}
			}
		}
	}

	/**
	 * Returns the last slot, in sorted order, whose view bottom is still below the top edge, or
	 * null when there is none.
	 */
	private PhotoSlot getLastPhoto()
	{
		PhotoSlot last = null;
		for (PhotoSlot each : getPhotoData())
		{
			if (0 < each.imageView.getTranslationY() + each.imageView.getHeight())
			{
				last = each;
			}
		}

		return last;
	}

	public final boolean isScrolling()
	{
		return state == AnimationState.RUNNING || state == AnimationState.SCROLLING
				|| state == AnimationState.SCROLL_HIT;
	}

	public final void pauseAnimations()
	{
		removeCallbacks(resumeRunnable);
		// Records whether the auto-scroll or a user scroll was active. Stripping the listeners
		// leaves these animators inert until initAnimators replaces them.
		state = scrollAnimator.isRunning() ? AnimationState.PAUSE_PREVIOUS_RUNNING
				: AnimationState.PAUSE_PREVIOUS_SCROLLING;

		scrollAnimator.removeAllUpdateListeners();
		scrollAnimator.removeAllListeners();
		scrollAnimator.cancel();

		idleTimer.removeAllUpdateListeners();
		idleTimer.removeAllListeners();
		idleTimer.cancel();
	}

	// ================================= Util methods =================================
	public final float getPhotoY(PhotoSlot aData, float aScrollOffset, float aListHeight)
	{
		// Visible views move by their offset times the slot's speed factor, and hidden ones by the
		// plain offset. E.g. relativeY 0.5, height 1000 and offset -200 give 300, or 360 with a
		// factor of 1.2 once visible.
		final float finalOffset = aScrollOffset + aListHeight * aData.relativeY;
		if (aData.imageView.getVisibility() == View.VISIBLE)
		{
			return finalOffset * aData.getSpeedFactor();
		}
		return finalOffset;
	}

	public final float getScaledX(PhotoSlot aData, float aLayoutWidth)
	{
		return aLayoutWidth * aData.relativeX;
	}

	public final float getScaledHeight(PhotoSlot aData, float aLayoutHeight)
	{
		return aLayoutHeight * aData.relativeHeight;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent aEvent)
	{
		// Intercepts only when the detector consumes the event, as a scroll or fling does, so taps
		// still reach the image views' click listeners.
		return gestureDetector.onTouchEvent(aEvent);
	}

	@Override
	public boolean onTouchEvent(MotionEvent aEvent)
	{
		final boolean handled = gestureDetector.onTouchEvent(aEvent);

		// A release not consumed as a fling stops any fling and schedules auto-scroll 5 s later,
		// unless the run has already finished with a hit or loss.
		if (!handled && aEvent.getAction() == MotionEvent.ACTION_UP
				&& state != AnimationState.SCROLL_HIT && state != AnimationState.SCROLL_LOSS)
		{
			removeCallbacks(resumeRunnable);
			stopScroller();
			state = AnimationState.SCROLLING;
			scrollAnimator.cancel();
			postDelayed(resumeRunnable, 5000);
		}

		// Always true, so this view keeps receiving the rest of each gesture.
		return true;
	}

	/**
	 * Notified when all loads finish, from reset, and from setItems while paused.
	 */
	public static interface ThumbnailsLoadedListener
	{
		public void onThumbnailsLoaded();
	}

	public static interface AnimationFinishedListener
	{
		public void onAnimationFinished();
	}

	public static interface PhotoLoadedListener
	{
		public void onPhotoLoaded(PhotoSlot aDataSlot);
	}

	public static interface PhotoClickListener
	{
		public void onPhotoClick(PhotoSlot entry);
	}
}
