/*
 * Vertical RecyclerView that holds at most two notification entries, newest first. They are kept
 * in a LinkedList that is handed to a NotificationAdapter after every change. addNotification
 * wraps a BackEvent in an entry with a fresh counter id, the current time and its duration.
 * Dismissals arrive through onDismiss and, like clearNotificationsAsync, are applied later by
 * posting to the view's queue, then reported to the owning NotificationActivity. Touches are taken
 * only when they fall vertically within the visible rows.
 */
package com.brirotix.notification.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirotix.notification.NotificationActivity;

import java.util.LinkedList;

import unnamed.BackEvent;
import unnamed.NotificationAdapter;
import unnamed.NotificationEntry;
import unnamed.NotificationItemAnimator;

/**
 * This class is the root of the notifications. Contains
 * a recycler view which can be shown over the activity.
 */
public final class NotificationLayout extends RecyclerView implements NotificationView.DismissListener {

	// ======================================================
	//  Constructor
	// ======================================================

	public NotificationLayout(Context context) {
		super(context);
		// Every constructor runs initialize, so the adapter exists before any other method uses
		// it.
		initialize();
	}

	public NotificationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public NotificationLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize();
	}


	// ======================================================
	//  Members
	// ======================================================

	public NotificationActivity activity;
	public NotificationAdapter adapter;
	public LinkedList<NotificationEntry> notifications = new LinkedList<>();
	/**
	 * Increased before each use, so the first entry gets id 1. It is separate from the BackEvent
	 * id that hasNotificationWithId compares.
	 */
	public long idCounter;


	// ======================================================
	//  Helper methods
	// ======================================================

	private void clearNotifications() {
		notifications.clear();
		adapter.setItems(notifications);
	}

	private void removeNotification(NotificationEntry notification) {
		boolean wasRemoved = notifications.remove(notification);

		// Pass on to the adapter
		if (wasRemoved) {
			adapter.setItems(notifications);
		}

		// Alert the activity
		if (activity != null && notification != null) {
			activity.dismissNotification(notification.event);
		}
	}

	public final boolean isTouchOnNotifications(MotionEvent event) {
		int count = getChildCount();
		if (count == 0) {
			return false;
		}

		// Get the first and the last view in the list of currently visible notifications
		View lastView = getChildAt(count - 1);
		// Translation is added so rows that are moving during an animation count at their drawn
		// position. For example, a first row with top 0 shifted by -20 and a last row with bottom
		// 200 give a span from -20 to 200, so a touch at y 250 is refused.
		View firstView = getChildAt(0);

		// Temporary values used in calculations
		float startY = firstView.getTop() + firstView.getTranslationY();
		float endY = lastView.getBottom() + lastView.getTranslationY();
		float currentY = event.getY();

		return (startY <= currentY) && (currentY <= endY);
	}

	public final void initialize() {
		RecyclerView.ItemAnimator animator;

		// Initialize the item animator
		animator = new NotificationItemAnimator();
		animator.setAddDuration(300L);
		animator.setRemoveDuration(300L);
		animator.setMoveDuration(300L);
		animator.setChangeDuration(300L);
		setItemAnimator(animator);

		// Set layout manager
		setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));

		// Set adapter
		adapter = new NotificationAdapter(this);
		setAdapter(adapter);
	}


	// ======================================================
	//  Public methods
	// ======================================================

	public void setNotificationActivity(NotificationActivity notificationActivity) {
		this.activity = notificationActivity;
		adapter.setActivity(notificationActivity);
	}

	public boolean canShowNotification() {
		// Caps the list at two entries. addNotification silently drops events beyond that, and
		// showNotification in the activity checks this too.
		return this.notifications.size() < 2;
	}

	public boolean hasNotificationWithId(int id) {
		for (NotificationEntry entry : notifications) {
			if (entry.event.getId() == id) {
				return true;
			}
		}

		return false;
	}

	public void addNotification(BackEvent notification, long duration) {
		if (!canShowNotification()) {
			return;
		}
		idCounter++;

		// addFirst keeps the newest entry at the head of the list given to the adapter.
		notifications.addFirst(new NotificationEntry(
			idCounter,
			notification,
			System.currentTimeMillis(),
			duration
		));

		adapter.setItems(notifications);
	}

	public boolean hasNotifications() {
		return !notifications.isEmpty();
	}

	public void clearNotificationsAsync() {
		// Posting defers the clear until the view's message queue runs it, so the list and adapter
		// are still unchanged when this returns.
		post(this::clearNotifications);
	}


	// ======================================================
	//  Callbacks and listeners
	// ======================================================

	@Override
	public void onDismiss(final NotificationEntry notification) {
		// Removal is posted rather than done at once, so the list and adapter change happens
		// outside the caller's current call.
		post(() -> removeNotification(notification));
	}


	// ======================================================
	//  Touch handling
	// ======================================================

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Both overrides return false without consulting RecyclerView when the touch is outside
		// the rows or no rows exist, which leaves the event unconsumed.
		return isTouchOnNotifications(event) && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return isTouchOnNotifications(event) && super.onTouchEvent(event);
	}
}
