package unnamed;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import androidx.appcompat.view.menu.ShowableListMenu;

/**
 * A touch listener that forwards events to its host {@link View} when the
 * user activates a child window (popup or drop-down) via long-press.
 */
public abstract class ForwardingTouchListener implements View.OnTouchListener, View.OnAttachStateChangeListener
{
    public final View view;

    public final float touchSlop;
    public final int tapTimeout;
    public final int longPressTimeout;

    /**
     * A reused buffer for getLocationOnScreen that both offset methods share, so no array is
     * allocated per event.
     */
    public final int[] location = new int[2];

    public Runnable disallowInterceptRunnable;
    public Runnable forwardRunnable;

    /**
     * Set to -1 on detach, meaning no pointer is tracked.
     */
    public int activePointerId;
    public boolean forwarding;

    /**
     * Creates a new forwarding listener who listens for long-presses on the
     * specified host view. If a popup or drop-down overlaps the host view, then
     * long-pressing on the host view will be forwarded to the popup or
     * drop-down.
     *
     * @param view The host view for this forwarding listener.
     */
    public ForwardingTouchListener(View view)
    {
        this.view = view;

        // Add a listener to clean up when the host is detached from the window
        view.setLongClickable(true);
        // Registers for detach so pending callbacks are removed when the host leaves the window.
        view.addOnAttachStateChangeListener(this);

        touchSlop = ViewConfiguration.get(
                view.getContext()).getScaledTouchSlop();

        // longPressTimeout is derived from this value. For example, a 100 ms tap timeout and a 400
        // ms long-press timeout give 250 ms, so forwarding is tried before the host's own
        // long-press.
        tapTimeout = ViewConfiguration
                .getTapTimeout();

        // Halfway between the tap timeout and the long press timeout
        longPressTimeout = (tapTimeout + ViewConfiguration.getLongPressTimeout()) / 2;
    }

    /**
     * Called when the host view is attached to a window.
     *
     * @param view the view this listener is attached to.
     */
    @Override
    public void onViewAttachedToWindow(View view)
    {
    }

    /**
     * Called when the host view is detached from the window.
     * Around the time detached is called, the object should be torn down and
     * cleaned up.
     *
     * @param view the view this listener is attached to.
     */
    @Override
    public void onViewDetachedFromWindow(View view)
    {
        // Detaching ends any forwarding and forgets the tracked pointer.
        forwarding = false;
        activePointerId = -1;

        // Only the intercept callback is removed here; forwardRunnable is removed in
        // cancelPendingRunnables.
        if (disallowInterceptRunnable != null)
        {
            this.view.removeCallbacks(disallowInterceptRunnable);
        }
    }

    /**
     * Returns the popup to which this listener is forwarding events.
     * <p>
     * Override this to return the correct popup. If the popup is displayed
     * asynchronously, you may also need to override
     * {@link #onForwardingStarted} to return {@code true} after the popup
     * has been created.
     *
     * @return the popup to which this listener is forwarding events
     */
    public abstract ShowableListMenu getPopup();

    /**
     * Called when forwarding would like to start.
     * <p>
     * Overriding methods should return {@code true} if a popup was
     * shown or an action was triggered.
     *
     * @return {@code true} if forwarding may continue, {@code false} otherwise
     */
    public abstract boolean onForwardingStarted();

    /**
     * Called when the forwarded event stream has ended.
     * <p>
     * By default, this will simply dismiss the popup returned by
     * {@link #getPopup()}. If the popup is not currently showing, this
     * method will be a no-op.
     *
     * @return {@code true} if forwarding should stop, {@code false} otherwise
     */
    public boolean dismissPopup()
    {
        ShowableListMenu popup = getPopup();
        if (popup != null && popup.isShowing())
        {
            popup.dismiss();
        }
        // Always true by default, so onTouch ends forwarding as soon as forwardEvent returns
        // false.
        return true;
    }

    /**
     * Starts forwarding events to the host popup.
     */
    public void startForwarding()
    {
        // Cancelled first so neither timer fires again once forwarding is attempted.
        cancelPendingRunnables();

        final View view = this.view;
        if (!view.isEnabled() || view.isLongClickable())
        {
            // Don't forward if long-click is possible
            return;
        }
        else if (!onForwardingStarted())
        {
            return;
        }

        // Keeps the parent, for example a scrolling container, from taking over the rest of the
        // gesture.
        view.getParent().requestDisallowInterceptTouchEvent(true);

        // Send MotionEvent.ACTION_CANCEL to the host view's onTouchEvent() to
        // ensure that event propagation is canceled.
        final long now = SystemClock.uptimeMillis();
        final MotionEvent event
                = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
        view.onTouchEvent(event);
        // The synthetic event is handled synchronously, so it can be recycled right away.
        event.recycle();

        forwarding = true;
    }

    /**
     * Attempts to forward the specified event to the current popup.
     *
     * @param event the original event to forward
     * @return {@code true} if the event was forwarded successfully, {@code false} otherwise
     */
    public final boolean forwardEvent(MotionEvent event)
    {
        // Get the host and popup list view objects. If either isn't available,
        // don't forward the events.
        final View hostView = this.view;

        final ShowableListMenu popup = getPopup();
        // Nothing is forwarded unless the popup reports it is showing.
        if (popup == null || !popup.isShowing())
        {
            return false;
        }

        final y1 dropDownList = (y1) popup.getListView();
        // The list inside the popup must also exist and be shown on screen.
        if (dropDownList == null || !dropDownList.isShown())
        {
            return false;
        }

        // Changes need to be propagated to the popup
        MotionEvent eventNoHistory = MotionEvent.obtainNoHistory(event);

        // Translate events to the popup's absolute coordinates
        offsetEventToScreen(hostView, eventNoHistory);
        // Host-local coordinates become screen coordinates and then list-local coordinates. For a
        // host at (100,200) and a list at (80,260), a touch at (10,10) becomes (30,-50).
        offsetEventToView(dropDownList, eventNoHistory);

        // Dispatch the event to the drop-down list
        final boolean wasConsumed = dropDownList.e(eventNoHistory, activePointerId);

        // Determine whether the event was successfully forwarded to the popup
        final int action = event.getActionMasked();
        // UP and CANCEL end the stream even when consumed, so forwarding stops with the gesture.
        final boolean wasForwarded =
                wasConsumed && action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL;

        // Only the copy is recycled; the caller still owns the original event.
        eventNoHistory.recycle();
        return wasForwarded;
    }

    /**
     * Determines whether additional events should be forwarded to the popup.
     *
     * @param event the original event to check for moving outside
     * @return {@code true} if the event was handled, {@code false} otherwise
     */
    public final boolean handleTouchEvent(MotionEvent event)
    {
        final View host = this.view;
        // A disabled host never schedules timers, so it never starts forwarding.
        if (!host.isEnabled())
        {
            // Don't forward events to disabled hosts.
            return false;
        }

        switch (event.getActionMasked())
        {
            // The first pointer's id is kept so that later moves follow the same finger even after
            // other fingers touch down.
            case MotionEvent.ACTION_DOWN:
                // just capture the event for future use
                activePointerId = event.getPointerId(0);

                // Schedule disallowing parent intercepts after the tap timeout
                if (disallowInterceptRunnable == null)
                {
                    // Runnables are created once and reused, so removeCallbacks can find the
                    // posted instance.
                    disallowInterceptRunnable = new DisallowInterceptRunnable();
                }
                host.postDelayed(disallowInterceptRunnable, tapTimeout);

                // Schedule a forward callback before the long press timeout
                if (forwardRunnable == null)
                {
                    forwardRunnable = new ForwardLongPressRunnable();
                }
                // Forwarding starts on its own after longPressTimeout unless UP, CANCEL or a drag
                // cancels it first.
                host.postDelayed(forwardRunnable, longPressTimeout);
                return false;
            case MotionEvent.ACTION_MOVE:
                // findPointerIndex gives -1 once the tracked pointer is gone, and such moves are
                // ignored.
                final int pointerIndex = event.findPointerIndex(activePointerId);
                // Leaving the host by more than touchSlop counts as a drag: the timers are
                // dropped, and returning true lets onTouch try to start forwarding at once.
                if (pointerIndex >= 0 && !isInsideView(host,
                        event.getX(pointerIndex),
                        event.getY(pointerIndex),
                        touchSlop))
                {
                    cancelPendingRunnables();

                    final ViewParent parent = host.getParent();
                    parent.requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            // Lifting or cancelling before the timers fire drops both, so a plain tap never
            // forwards.
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                cancelPendingRunnables();
                return false;
            default:
                break;
        }

        return false;
    }

    public final void cancelPendingRunnables()
    {
        if (forwardRunnable != null)
        {
            view.removeCallbacks(forwardRunnable);
        }

        if (disallowInterceptRunnable != null)
        {
            view.removeCallbacks(disallowInterceptRunnable);
        }
    }

    @SuppressWarnings("BooleanMethodIsAlwaysInverted")
    public final boolean offsetEventToScreen(View view, MotionEvent event)
    {
        // The shared location buffer is overwritten on every call.
        final int[] location = this.location;
        view.getLocationOnScreen(location);
        event.offsetLocation(location[0], location[1]);
        return true;
    }

    public final boolean offsetEventToView(View view, MotionEvent event)
    {
        final int[] location = this.location;
        view.getLocationOnScreen(location);
        event.offsetLocation(-location[0], -location[1]);
        return true;
    }

    /**
     * Handles forwarded events and determines when the forwarding should stop.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        // Captured before forwarding is overwritten, so the event that ends forwarding is still
        // consumed.
        final boolean wasForwarding = forwarding;
        boolean handled = false;

        // While forwarding, a failed forward dismisses the popup, and handled becomes false unless
        // dismissPopup returns false.
        if (wasForwarding)
        {
            // already forwarding when we reach this event
            handled = forwardEvent(event) || !dismissPopup();
        }
        else
        {
            // We're still deciding whether to start forwarding
            final boolean wasHandled = handleTouchEvent(event);
            // onForwardingStarted is only asked after handleTouchEvent reports a drag out of the
            // host.
            final boolean startedForwarding = wasHandled && onForwardingStarted();
            if (startedForwarding)
            {
                // Send MotionEvent.ACTION_CANCEL to the host view's onTouchEvent() to
                // ensure that event propagation is canceled.
                final long now = SystemClock.uptimeMillis();
                final MotionEvent event2 = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, 0, 0, 0);
                this.view.onTouchEvent(event2);
                event2.recycle();

                handled = true;
            }
        }

        // Save the new forwarding state
        forwarding = handled;

        // Consume all events while forwarding is or was active
        return handled || wasForwarding;
    }

    /**
     * Checks whether a point lies within the bounds of a view, extended on
     * every side by the given slop.
     */
    public static boolean isInsideView(View view, float x, float y, float extraSlop)
    {
        // Coordinates are relative to the view. For a view 100 px wide with a slop of 8, x from -8
        // up to but not including 108 counts as inside.
        return x >= -extraSlop && y >= -extraSlop
                && x < (view.getRight() - view.getLeft() + extraSlop)
                && y < (view.getBottom() - view.getTop() + extraSlop);
    }

    /**
     * Posted for tapTimeout after a down event. The parent may be null once the view is detached,
     * so it is checked first.
     */
    public class DisallowInterceptRunnable implements Runnable
    {
        @Override
        public void run()
        {
            final ViewParent parent = view.getParent();
            if (parent != null)
            {
                parent.requestDisallowInterceptTouchEvent(true);
            }
        }
    }

    /**
     * Runs after longPressTimeout unless cancelPendingRunnables removed it first.
     */
    public class ForwardLongPressRunnable implements Runnable
    {
        @Override
        public void run()
        {
            startForwarding();
        }
    }
}
