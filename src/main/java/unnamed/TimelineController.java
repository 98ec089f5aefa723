/*
 * Slides a timeline strip in from the side of a list and shrinks the list to make room, both
 * driven by one position from 0 (hidden) to 1 (open). setPosition applies that position to both
 * views, either directly or frame by frame through the POSITION property and a shared animator.
 * Scrolling the list moves the timeline and dragging the timeline scrolls the list, at 64 list
 * pixels per timeline pixel, and once both stop a main-thread handler closes the timeline after 5
 * seconds.
 */
package unnamed;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Property;
import android.util.SparseArray;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.timeline.TimelineView;
import com.brirotix.ui.listview.ListView;

import java.util.Date;

public class TimelineController {

	public static final Property<TimelineController, Float> POSITION = new Property<TimelineController, Float>(Float.class, "position") {
		@Override
		public void set(TimelineController controller, Float position) {
			controller.setPosition(position);
		}

		@Override
		public Float get(TimelineController controller) {
			return controller.getPosition();
		}
	};

	public final ListView listView;
	public final TimelineView timeline;
	public final float timelineWidth;

	public boolean enabled = true;
	public boolean isDragging = false;
	public boolean isScrolling = false;
	public float position = 0;
	public Handler handler = new Handler(Looper.getMainLooper());
	public ObjectAnimator animator;
	/**
	 * Timeline scroll bound in list pixels, set by scrollToDate; it is 0 before that, which pins
	 * scrollTo to the top.
	 */
	public int scrollPosition;
	public Runnable openCallback;
	public Runnable hideTask = new Runnable() {
		@Override
		public void run() {
			setOpened(false, true);
		}
	};

	public TimelineController(Context context, TimelineView timeline, ListView listView) {
		this.timeline = timeline;
		this.listView = listView;
		this.timelineWidth = context.getResources().getDimension(R.dimen.timeline_width);
	}

	/**
	 * A pivot of 0,0 makes the list shrink toward its top-left corner.
	 */
	public static TimelineController create(Context context, ListView listView, TimelineView timelineView) {
		TimelineController controller = new TimelineController(context, timelineView, listView);
		timelineView.setTimelineController(controller);
		listView.setTimelineController(controller);
		listView.setPivotX(0);
		listView.setPivotY(0);
		return controller;
	}

	/**
	 * The animator is created once with a 300 ms duration and reused by resetting its start and
	 * end values.
	 */
	public final void animateTo(float position) {
		if (this.position != position) {
			if (animator == null) {
				animator = ObjectAnimator.ofFloat(this, POSITION, 0);
				animator.setDuration(300);
			}
			animator.setFloatValues(this.position, position);
			animator.start();
		}
	}

	/**
	 * Gives imageSize * (1/scale - 1) at full open; a scale of 0.9 with 90 px gives 10.
	 */
	public int computeTranslation(int height, int imageSize) {
		return (int) (imageSize * (1 / computeScale(height, 1F) - 1F));
	}

	/**
	 * The share of the size left once the open part of the timeline width is taken away. Example:
	 * 1080 with timelineWidth 120 at position 1 gives 960/1080, about 0.89; setPosition passes the
	 * list width here.
	 */
	public final float computeScale(int height, float position) {
		return (height - timelineWidth * position) / height;
	}

	public float getPosition() {
		return position;
	}

	public boolean isActive() {
		return isScrolling || isDragging;
	}

	/**
	 * Only positions above 0.99 count as open, and saveState stores this, so a half-open timeline
	 * restores closed.
	 */
	public boolean isOpened() {
		return position > 0.99f;
	}

	public void refresh() {
		setPosition(position);
	}

	/**
	 * Ends a scroll; the hide timer restarts only when no drag is in progress, and onUserScrollEnd
	 * does the same for drags.
	 */
	public void resetHideTimer() {
		if (isScrolling) {
			isScrolling = false;
			if (!isDragging) {
				handler.removeCallbacks(hideTask);
				handler.postDelayed(hideTask, 5000);
			}
		}
	}

	public void scrollToEnd() {
		listView.requestScrollTo(listView.getScrollRange(), true);
		if (openCallback!= null) {
			openCallback.run();
		}
	}

	public void scrollToStart() {
		listView.requestScrollTo(0, true);
		if (openCallback!= null) {
			openCallback.run();
		}
	}

	public void onUserScrollEnd() {
		if (isDragging) {
			isDragging = false;
			if (!isScrolling) {
				handler.removeCallbacks(hideTask);
				handler.postDelayed(hideTask, 5000);
			}
		}
	}

	public void toggle() {
		if (enabled) {
			animateTo(position < 0.5f ? 1 : 0);
		}
	}

	public void restoreState(Bundle savedInstanceState) {
		setPosition(savedInstanceState.getBoolean("timelineOpened") ? 1 : 0);
	}

	public void saveState(Bundle outState) {
		outState.putBoolean("timelineOpened", isOpened());
	}

	/**
	 * The timeline offset is the list scroll divided by 64, skipped while dragging, when scrollTo
	 * is the one moving the list. The start and end buttons depend on the target position compared
	 * with the range plus the start offset.
	 */
	public void onListScrolled(int scrollPosition, boolean fromUser) {
		if (enabled) {
			if (fromUser) {
				isDragging = false;
			}
			if (!isDragging) {
				isScrolling = true;
				handler.removeCallbacks(hideTask);
				timeline.scrollTo(0, scrollPosition / 64);
			}
			int targetScrollPosition = listView.getTargetScrollPosition();
			final int scrollRange = listView.getScrollRange() + listView.getStartOffset();
			timeline.setScrollToStartVisible(targetScrollPosition > 0);
			timeline.setScrollToEndVisible(targetScrollPosition < scrollRange);
		}
	}

	/**
	 * imageChanged ends any list scroll first. The position is clamped to 0..scrollPosition/64;
	 * scrollPosition 1000 with position 20 gives 15, so the list scrolls to 960.
	 */
	public void scrollTo(int position, boolean imageChanged) {
		if (enabled) {
			if (imageChanged) {
				isScrolling = false;
				if (openCallback!= null) {
					openCallback.run();
				}
			}
			if (!isScrolling) {
				isDragging = true;
				handler.removeCallbacks(hideTask);
				if (position < 0) {
					position = 0;
				} else if (position * 64 > scrollPosition) {
					position = scrollPosition / 64;
				}
				listView.scrollTo(0, position * 64);
			}
		}
	}

	/**
	 * Disabling hides the strip and closes it without animation; setPosition also forces 0 while
	 * disabled.
	 */
	public void setEnabled(boolean enabled) {
		if (this.enabled != enabled) {
			this.enabled = enabled;
			timeline.setVisibility(enabled ? View.VISIBLE : View.GONE);
			if (!enabled) {
				setOpened(false, false);
			}
		}
	}

	public void setOpened(boolean opened, boolean animated) {
		float position = opened ? 1.0f : 0f;
		if (this.position != position) {
			if (animated) {
				animateTo(position);
			} else {
				if (animator != null) {
					animator.cancel();
				}
				setPosition(position);
			}
		}
	}

	/**
	 * The strip moves off by timelineWidth*(1-position). List scaling waits until the list has a
	 * size, and refresh can apply it later. The end offset follows the hidden width: height 2000,
	 * no bottom padding, width 1080 and timelineWidth 120 give 222 at position 0 and 0 when open.
	 */
	public void setPosition(float position) {
		this.position = enabled ? Math.max(0, Math.min(1, position)) : 0f;
		timeline.setTranslationX(timelineWidth * (1 - this.position));

		if (listView.getWidth() > 0 && listView.getHeight() > 0) {
			float scale = enabled ? computeScale(listView.getWidth(), this.position) : 1f;
			listView.setScaleX(scale);
			listView.setScaleY(scale);
			int startOffset = enabled ? (int) (listView.getPaddingTop() * (1 - scale)) : 0;
			listView.setScrollOffset(startOffset);
			listView.setGlowStartOffset(startOffset);
			final int endOffset = (int) ((listView.getHeight() - listView.getPaddingBottom()) * (timelineWidth * (1 - this.position) / listView.getWidth()));
			listView.setEndOffset(startOffset + endOffset, false);
			listView.setGlowEndOffset(-endOffset);
		}
	}

	public void setOnOpenCallback(Runnable openCallback) {
		this.openCallback = openCallback;
	}

	/**
	 * Negative when scale is below 1, so scrollToDate adds padding*(1-scale) to the range.
	 */
	public int scaledPadding(float padding, float scale) {
		return (int) (padding * (scale - 1f));
	}

	public void scrollToDate(SparseArray<Date> dayList, LayoutCanvas context) {
		float scale = computeScale(listView.getWidth(), 1F);
		scrollPosition = listView.computeScrollRange(context) - scaledPadding(listView.getPaddingTop(), scale);
		timeline.rebuildItems(dayList, scrollPosition);
	}

	/**
	 * Pixels become a share of timelineWidth: 60 px with a width of 120 adds 0.5.
	 */
	public void dragBy(float dragDistance) {
		setPosition(position + dragDistance / timelineWidth);
	}
}
