package com.brirotix.notification.layout;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.app.AppActivity;
import com.brirotix.ui.components.RelativeLayout;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.mediaitem.MediaItemView;
import com.brirotix.util.text.Text;

import unnamed.ActivityHook;
import unnamed.AnimatorListenerBuilder;
import unnamed.BackEvent;
import unnamed.BadgeDecoration;
import unnamed.ImageFitRenderer;
import unnamed.ImageOrigin;
import unnamed.NotificationEntry;
import unnamed.SharedState;
import unnamed.SwipeToDismissListener;
import unnamed.TouchGestureHandler;
import unnamed.Utilities;
import unnamed.AppViewUtils;

public final class NotificationView extends RelativeLayout {

	// ======================================================
	//  Listener classes
	// ======================================================

	public interface DismissListener {
		void onDismiss(NotificationEntry entry);
	}

	public interface HideAction {
		void perform();
	}


	// ======================================================
	//  Members
	// ======================================================

	public static final DismissListener noOpDismissListener = (entry -> {
	});

	public DismissListener dismissListener = noOpDismissListener;
	public AppActivity activity;
	public NotificationEntry currentNotification;

	/*
	 **  Keeps track of the hide action that will be taken when
	 **    the autoHideRunnable fires.
	 **
	 **  When null, the notification is animated out.
	 */
	public HideAction hideAction;

	// UI elements
	public View backgroundView;
	public MediaItemView iconView;
	public View progressBar;
	public TextView titleView, textView, undoButton;
	public View arrowView;

	// State
	public boolean attached;

	// Runnables
	public Runnable autoHideRunnable; // Checks whether the notification can be hidden

	// Other
	public final TouchGestureHandler touchHandler;


	// ======================================================
	//  Constructor
	// ======================================================

	public NotificationView(Context context) {
		this(context, null);
	}

	public NotificationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NotificationView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		// Initialize the auto-hide runnable
		autoHideRunnable = this::onAutoHideCheck;

		// Initialize the touch handler
		touchHandler = new TouchGestureHandler(
			new SwipeToDismissListener(this, this::clearCurrent)
		);

		// Initialize the layout
		inflate(context, R.layout.v_notification, this);
		// Child views exist only after inflate, so binding and setSharedState must follow it.
		bindViews();

		// Apply state decorations
		SharedState.Builder builder = new SharedState.Builder(context);
		SharedState[] children = {
			new BadgeDecoration(builder),
			new ImageFitRenderer(builder, true)
		};
		builder.setDecorations(children);
		iconView.setSharedState(builder);
	}


	// ======================================================
	//  Initialization
	// ======================================================

	public final void bindViews() {
		backgroundView = AppViewUtils.findChildView(this, R.id.notification_background);
		iconView = (MediaItemView) AppViewUtils.findChildView(this, R.id.notification_icon);
		progressBar = AppViewUtils.findChildView(this, R.id.notification_progress_bar);
		titleView = (TextView) AppViewUtils.findChildView(this, R.id.notification_title);
		textView = (TextView) AppViewUtils.findChildView(this, R.id.notification_text);
		undoButton = (TextView) AppViewUtils.findChildView(this, R.id.notification_undo_button);
		arrowView = AppViewUtils.findChildView(this, R.id.notification_right_arrow);
	}


	// ======================================================
	//  Helper methods
	// ======================================================

	public final void clearCurrent() {
		// Runs after a fade-out ends and when a swipe dismisses. A locked action gets onPause
		// before the listener hears of the dismissal. currentNotification is nulled last, which
		// ends onAutoHideCheck's retries.
		setOnClickListener(null);

		hideAction = null;
		if (currentNotification != null) {
			ActivityHook action = currentNotification.event.getAction();
			if (action != null && action.isLocked()) {
				action.onPause(activity);
			}

			dismissListener.onDismiss(currentNotification);
			currentNotification = null;
		}
	}

	public final void animateOut() {
		// Stops a pending check; onAutoHideCheck may post a new one right after calling this.
		removeCallbacks(autoHideRunnable);

		hideAction = null;
		setOnClickListener(null);

		// Animate the view away
		final NotificationView thisObj = this;

		// Fades over 300 ms and leaves alpha at 0; setupColorAndIcon restores 1 on the next bind.
		animate()
			.alpha(0)
			.setDuration(300)
			.setListener(new AnimatorListenerBuilder().onEnd(thisObj::clearCurrent));
	}

	private void setupColorAndIcon(BackEvent notification) {
		// Setup background color
		int background = notification.getBackgroundRes();
		backgroundView.setBackgroundResource(background);

		// Setup the icon
		ImageOrigin icon = notification.getIcon();
		if (icon != null) {
			iconView.setVisibility(View.VISIBLE);
			iconView.setICItemInfo(icon);
		} else {
			iconView.setVisibility(View.GONE);
		}

		// Setup the alpha
		this.setAlpha(1.0f);

		// Setup the progress bar
		progressBar.setVisibility(notification.hasProgress() ? View.VISIBLE : View.GONE);
	}

	private void setupHeight(BackEvent notification) {
		ViewGroup.LayoutParams layoutParams = backgroundView.getLayoutParams();

		if (notification.isLargeHeight()) {
			// Large notifications get a fixed 64 dp; others wrap their content.
			layoutParams.height = Utilities.dpToPx(getContext(), 64.0f);
		} else {
			layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
		}

		backgroundView.setLayoutParams(layoutParams);
	}

	public final void bindTexts(Activity activity, BackEvent notification) {
		// Alternatively, if there is a custom text binder
		if (notification.getTextBinder() != null) {
			// A custom binder gets both views visible and fully replaces the default title and
			// text handling.
			this.titleView.setVisibility(View.VISIBLE);
			this.textView.setVisibility(View.VISIBLE);

			// Invoke the custom text binder
			notification.getTextBinder().bindTitles(activity, notification, titleView, textView);
			return;
		}

		// We first obtain the title and text in the notification
		Text title = notification.getTitle();
		Text text = notification.getText();

		// Show or hide the respective corresponding elements
		this.titleView.setVisibility(title != null ? VISIBLE : GONE);
		this.textView.setVisibility(text != null ? VISIBLE : GONE);

		// If there is only message and no title, show the message as title
		if (title == null && text != null) {
			// A lone message is promoted to the title slot.
			this.titleView.setVisibility(View.VISIBLE);
			this.titleView.setText(text);
			this.textView.setVisibility(View.GONE);
		} else {
			this.titleView.setText(title);
			this.textView.setText(text);
		}
	}

	private void checkTimeout(NotificationEntry notification) {
		// Example: timestamp 10000 and duration 3000 hide it from 13000 on. An earlier check
		// returns, and onAutoHideCheck retries after 500 ms.
		long nextCheckDate = notification.timestamp + notification.duration;
		long now = System.currentTimeMillis();

		if (now < nextCheckDate) {
			return;
		}

		animateOut();
	}

	private void setupIgnoreListener(NotificationEntry notification) {
		// Each bind replaces hideAction, so a check hides only once this entry's own duration has
		// passed. animateOut and clearCurrent reset it to null.
		hideAction = () -> checkTimeout(notification);
	}

	public final void bind(final AppActivity activity, final NotificationEntry notification) {
		BackEvent data = notification.event;

		// Setup dimensions and look of the activity
		this.setupHeight(data);
		this.setupColorAndIcon(data);

		// Setup the actions, the undo button and the click listeners
		this.bindUndo(activity, data);
		this.bindAction(activity, data);

		// Setup the hide listener
		setupIgnoreListener(notification);

		// Setup the texts
		this.bindTexts(activity, data);
	}

	private void onActionClick(ActivityHook action, AppActivity activity, View v) {
		action.onResume(activity);

		// Fade out the notification
		animateOut();
	}

	private void onUndoClick(ActivityHook action, AppActivity activity, View v) {
		action.onCreate(activity);

		// Fade out the notification
		animateOut();
	}

	public final void onAutoHideCheck() {
		// Ends the cycle once detached; onDetachedFromWindow also removes pending callbacks.
		if (!attached) return;

		// If the event has persisted, keep checking
		if (currentNotification != null
			&& currentNotification.event.isPersistent()
			&& currentNotification.event.isTouched()) {
			// A persistent notification the user has touched stays, and is checked again after a
			// full duration.
			postDelayed(autoHideRunnable, currentNotification.duration);
			return;
		}

		// Perform the hiding of the notification
		if (hideAction != null) {
			hideAction.perform();
		} else {
			animateOut();
		}

		// If we scheduled a hide but failed, schedule once again
		if (currentNotification != null) {
			// Retries every 500 ms while a notification is still current, that is until
			// clearCurrent runs at the end of the fade.
			postDelayed(autoHideRunnable, 500);
		}
	}


	// ======================================================
	//  Public methods
	// ======================================================

	public void setDelegate(DismissListener dismissListener) {
		this.dismissListener = dismissListener;
	}

	public void show(final AppActivity activity, final NotificationEntry entry) {
		// If already shown, no need to set again
		if (currentNotification != null && currentNotification.id == entry.id) {
			// Same entry: keep the running timer and the current bindings.
			return;
		}

		// If something is already being shown
		animate().cancel();
		// Undo a partial swipe and a running fade, and drop the old timer so it can't hide the new
		// entry.
		setTranslationX(0);
		removeCallbacks(autoHideRunnable);

		// Update the current activity
		this.activity = activity;
		this.currentNotification = entry;

		// We disable swiping dismissal for persistent notifications
		touchHandler.setSwipeEnabled(!entry.event.isPersistent());

		// Bind the activity so that it has correct content
		this.bind(activity, entry);

		// Schedule self-updating
		postDelayed(autoHideRunnable, entry.duration);
	}

	// ======================================================
	//  View methods
	// ======================================================

	public final void bindAction(final AppActivity activity, BackEvent event) {
		// Setup action button and arrow display
		final ActivityHook action = event.getAction();
		final boolean hasAction = (action != null) && action.isActive();

		arrowView.setVisibility(hasAction ? VISIBLE : GONE);

		// Enable or disable button
		setClickable(true);
		// Always clickable, so a view without an action still consumes taps while disabled.
		setEnabled(hasAction);

		if (hasAction) {
			setOnClickListener(v -> onActionClick(action, activity, v));
		}
	}

	public final void bindUndo(final AppActivity activity, BackEvent notification) {
		// Setup the undo button
		final ActivityHook action = notification.getAction();
		final boolean hasUndo = (action != null) && action.canHandleBack();

		// Setup listener and click behavior for the undo button
		undoButton.setVisibility(hasUndo ? VISIBLE : GONE);

		// With an undo option the title is dimmed to 0.75 and the icon to 0.70.
		titleView.setAlpha(hasUndo ? 0.75f : 1.0f);
		iconView.setAlpha(hasUndo ? 0.70f : 1.0f);

		if (hasUndo) {
			undoButton.setOnClickListener(v -> onUndoClick(action, activity, v));
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();

		this.attached = true;
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		this.attached = false;
		this.removeCallbacks(autoHideRunnable);

		this.hideAction = null;
		// Reset to the no-op listener so a detached view no longer reports dismissals.
		this.dismissListener = noOpDismissListener;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent e) {
		if (e.getActionMasked() == MotionEvent.ACTION_DOWN && currentNotification != null) {
			currentNotification.event.touched = true;
		}
		// Lets the touch handler take a gesture away from child views, e.g. for swipe-to-dismiss.
		return touchHandler.onTouch(this, e);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		return touchHandler.onTouch(this, e) || super.onTouchEvent(e);
	}
}
