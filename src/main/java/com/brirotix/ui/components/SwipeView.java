package com.brirotix.ui.components;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

/**
 * Adds smooth swipe-to-open and swipe-to-close interactions to a drawer-style view.
 */
public class SwipeView extends FrameLayout implements ValueAnimator.AnimatorUpdateListener, Animator.AnimatorListener,
    View.OnLayoutChangeListener, ContentFrame.TouchOutsideListener {

  /**
   * Interface definition for receiving notifications about swipe state changes.
   */
  public interface SwipeListener {
    /**
     * Called when the swipe state changes.
     * @param view View whose swipe state changes.
     * @param opened True if the view is currently or will eventually be open, false otherwise.
     * @param animating True if a transition is in progress to reach the resulting state, false otherwise.
     */
    void onStateChanged(SwipeView view, boolean opened, boolean animating);

    /**
     * Called when the horizontal translation of the view changes.
     * @param view View whose translation changes.
     * @param position New horizontal translation of the view.
     */
    void onPositionChanged(SwipeView view, float position);

    /**
     * Called when a swipe interaction or an opening starts.
     * @param view The view starting the interaction.
     */
    void onAttached(SwipeView view);

    /**
     * Called when the view is back in its closed state and the interaction has ended.
     * @param view The view ending the interaction.
     */
    void onDetached(SwipeView view);
  }

  public boolean swipeEnabled = true;
  public boolean opened = false;
  public boolean animating = false;

  public ValueAnimator animator = null;

  public boolean touchArmed = false;
  public boolean dragging = false;

  public float position;
  public float touchStartX;

  public View swipeAreaView = this;
  public View menuView = this;
  public int openThreshold = 0;
  public int closeThreshold = 0;

  public boolean modal = false;

  public SwipeListener swipeListener = null;

  public boolean attached = false;
  public boolean pendingOpenLayout = false;

  public SwipeView(Context context) {
    super(context);
  }

  public SwipeView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public SwipeView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  /**
   * Reports room to scroll only toward positive direction, and only while enabled, swipe-enabled
   * and closed. Once open, ancestors that ask this view no longer treat it as horizontally
   * scrollable.
   */
  @Override
  public boolean canScrollHorizontally(int direction) {
    return direction > 0 && isEnabled() && swipeEnabled && !opened;
  }

  /**
   * Indicates whether a touch outside the swipe area closes the view while it is open.
   * @param modal True if a touch outside closes the view, false otherwise.
   */
  public void setModal(boolean modal) {
    this.modal = modal;
  }

  /**
   * Sets how far the view must be swiped before releasing it opens the menu.
   */
  public void setOpenThreshold(int openThreshold) {
    this.openThreshold = openThreshold;
  }

  /**
   * Sets how far from the fully open position the view may be swiped back and still stay open on release.
   */
  public void setCloseThreshold(int closeThreshold) {
    this.closeThreshold = closeThreshold;
  }

  /**
   * Indicates whether this view triggers opening and closing behaviors from user interactions.
   * @param swipeEnabled True if view swipe is enabled, false otherwise.
   */
  public void setSwipeEnabled(boolean swipeEnabled) {
    this.swipeEnabled = swipeEnabled;
  }

  /**
   * Sets the view used as the swipe area when listening for touches outside of it.
   * @param swipeAreaView The swipe view.
   */
  public void setSwipeAreaView(View swipeAreaView) {
    this.swipeAreaView = swipeAreaView;
  }

  /**
   * Sets the view whose width determines how far this view slides when opened.
   * A null view resets it to this view.
   * @param menuView The menu view.
   */
  public void setMenuView(View menuView) {
    this.menuView = (menuView != null) ? menuView : this;
  }

  /**
   * Sets a listener that can listen to view swipe state changes and translation.
   * @param listener A swipe listener, or null.
   */
  public void setSwipeListener(SwipeListener listener) {
    this.swipeListener = listener;
  }

  /**
   * Clamps the translation to the range from minus the menu width up to 0. With a 300 px menu,
   * -350 becomes -300 and 20 becomes 0. The listener hears only real changes.
   */
  private void setPosition(float translation) {
    // Limit the position of the view.
    // We never want the menu to go to the right side of the view.
    translation = Math.max(-menuView.getWidth(), Math.min(0, translation));

    if (position != translation) {
      position = translation;
      setTranslationX(translation);
      if (swipeListener != null) {
        swipeListener.onPositionChanged(this, position);
      }
    }
  }

  public final void resetDrag() {
    touchArmed = false;
    dragging = false;
  }

  /**
   * Clears animating before cancel(). Cancelling also ends the animator, and onAnimationEnd then
   * sees animating as false. So it neither reports a final state nor detaches for an interrupted
   * animation.
   */
  public final void cancelAnimation() {
    if (animating) {
      animating = false;
      animator.cancel();
    }
  }

  /**
   * Creates one animator lazily and registers the listeners once. The animator is reused for every
   * later animateTo call.
   */
  public final void initAnimator() {
    if (animator == null) {
      animator = new ValueAnimator();
      animator.setInterpolator(new DecelerateInterpolator());
      animator.addUpdateListener(this);
      animator.addListener(this);
    }
  }

  // Animates the translation of the view to the given value.
  public final void animateTo(float translation) {
    // When the view already sits at the target, nothing starts and animating stays false. close()
    // relies on that to detach at once.
    resetDrag();
    cancelAnimation();
    if (position != translation) {
      initAnimator();
      animating = true;
      animator.setFloatValues(position, translation);
      animator.start();
    }
  }

  /**
   * Listener registration and onAttached run only on the first call. The modal registration below
   * runs on every call.
   */
  public final void attach() {
    if (!attached) {
      attached = true;

      if (menuView != this) {
        menuView.addOnLayoutChangeListener(this);
      }

      if (swipeListener != null) {
        swipeListener.onAttached(this);
        swipeListener.onPositionChanged(this, position);
      }
    }

    if (modal) {
      ContentFrame.setTouchOutsideListener(swipeAreaView, this);
      ContentFrame.scheduleTouchCancel(this);
    }
  }

  public final void detach() {
    if (attached) {
      attached = false;

      if (menuView != this) {
        menuView.removeOnLayoutChangeListener(this);
      }

      if (swipeListener != null) {
        swipeListener.onDetached(this);
      }
    }

    // Runs even when the view was not attached, so any touch-outside registration is always
    // dropped.
    ContentFrame.clearTouchOutsideListener(swipeAreaView, this);
  }

  /**
   * Opens the view with an animation, whether it is closed or in the process of being closed.
   */
  public void open() {
    if (!swipeEnabled) {
      return;
    }

    attach();
    pendingOpenLayout = false;
    animateTo(-menuView.getWidth());

    if (!opened) {
      opened = true;
      if (swipeListener != null) {
        // A zero-width menu leaves nothing to animate yet. The slide can only follow from
        // onLayoutChange, so the state is reported as still in transition.
        swipeListener.onStateChanged(this, opened, animating || menuView.getWidth() == 0);
      }
    }
  }

  /**
   * Closes the view with an animation, whether it is open or in the process of being opened.
   */
  public void close() {
    if (!swipeEnabled) {
      return;
    }

    pendingOpenLayout = false;
    animateTo(0);

    if (opened) {
      opened = false;
      if (swipeListener != null) {
        swipeListener.onStateChanged(this, opened, animating);
      }
    }

    // If an animation is running, onAnimationEnd detaches once the view reaches the closed state
    // instead.
    if (!animating) {
      detach();
    }
  }

  /**
   * Sets the opened state of the swipe, as if calling {@link #open()} or {@link #close()}, but without animating.
   * @param opened True to open view, false to close view.
   */
  public void setOpened(final boolean opened) {
    if (!swipeEnabled || this.opened == opened) {
      return;
    }

    this.opened = opened;
    resetDrag();
    cancelAnimation();

    if (opened) {
      attach();
    }

    setPosition(opened ? -menuView.getWidth() : 0);
    // The menu has no width yet, so the position stayed 0. The next menu layout snaps to the open
    // position instead of animating there.
    pendingOpenLayout = opened && (menuView.getWidth() == 0);

    if (swipeListener != null) {
      swipeListener.onStateChanged(this, opened, false);
    }

    if (!opened) {
      detach();
    }
  }

  /**
   * Snap the view back to a completely closed state without animating and reset any pending view swipe interactions.
   */
  public void snapClosed() {
    if (!swipeEnabled) {
      return;
    }

    resetDrag();
    pendingOpenLayout = false;
    setPosition(0);

    // The animation is cancelled after opened is cleared. Because cancelAnimation clears animating
    // first, onAnimationEnd adds no second state report.
    if (opened || animating) {
      opened = false;
      cancelAnimation();

      if (swipeListener != null) {
        swipeListener.onStateChanged(this, opened, false);
      }
    }

    detach();
  }

  @Override
  public boolean onInterceptTouchEvent(MotionEvent event) {
    boolean intercepted = isEnabled() && swipeEnabled && handleTouch(event);
    if (intercepted) {
      ContentFrame.handleTouchOutside(this, event);
    } else {
      ContentFrame.markTouchInsideFrame(this, event);
    }
    return intercepted;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    ContentFrame.markTouchInsideFrame(this, event);

    if (isEnabled() && swipeEnabled) {
      handleTouch(event);
      return true;
    } else {
      return false;
    }
  }

  @Override
  public void onTouchOutside() {
    close();
  }

  /**
   * A down event on an attached view starts dragging at once, since the view is open or moving.
   * Otherwise the touch is only armed until it travels far enough left.
   */
  public final boolean handleTouch(MotionEvent event) {
    final int action = event.getActionMasked();

    if (action == MotionEvent.ACTION_DOWN) {
      touchStartX = event.getRawX();
      if (attached) {
        cancelAnimation();
        dragging = true;
        getParent().requestDisallowInterceptTouchEvent(true);
        attach();
      } else {
        touchArmed = true;
      }
    } else if (action == MotionEvent.ACTION_MOVE) {
      if (touchArmed && !dragging) {
        // A drag starts only after moving left by more than three touch slops. With an 8 px slop,
        // that is more than 24 px.
        if (event.getRawX() - touchStartX < ViewConfiguration.get(getContext()).getScaledTouchSlop() * -3) {
          touchArmed = false;
          // Restarts the measurement here, so the view does not jump by the distance already
          // travelled.
          touchStartX = event.getRawX();
          dragging = true;
          getParent().requestDisallowInterceptTouchEvent(true);
          attach();
          if (swipeListener != null) {
            swipeListener.onStateChanged(this, opened, true);
          }
        }
      } else if (dragging) {
        setPosition(position + event.getRawX() - touchStartX);
        touchStartX = event.getRawX();
      }
    } else if (action == MotionEvent.ACTION_CANCEL) {
      resetDrag();
      if (opened) {
        open();
      } else {
        close();
      }
    } else if (action == MotionEvent.ACTION_UP) {
      if (dragging) {
        // A closed view opens when released at or past -openThreshold. An open view stays open
        // while still within closeThreshold of fully open. With a 300 px menu and closeThreshold
        // 100, it stays open below -200.
        if ((!opened && position <= -openThreshold) || (opened && position < -menuView.getWidth() + closeThreshold)) {
          open();
        } else {
          close();
        }
      } else {
        resetDrag();
        performClick();
      }
    }

    // Once dragging starts, this returns true so onInterceptTouchEvent takes the rest of the
    // gesture from the children.
    return dragging;
  }

  @Override
  public void onAnimationUpdate(ValueAnimator animation) {
    if (animation == animator) {
      setPosition((float) animation.getAnimatedValue());
    }
  }

  @Override
  public void onAnimationCancel(Animator animation) {
  }

  @Override
  public void onAnimationStart(Animator animation) {
  }

  @Override
  public void onAnimationEnd(Animator animation) {
    // Only an animation that ran to completion gets here with animating still true. Cancelled runs
    // were cleared by cancelAnimation.
    if (animation == animator && animating) {
      animating = false;
      if (swipeListener != null) {
        swipeListener.onStateChanged(this, opened, false);
      }
      if (!opened) {
        detach();
      }
    }
  }

  @Override
  public void onAnimationRepeat(Animator animation) {
  }

  @Override
  public void onLayoutChange(View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
    // While open and not dragged, a menu size change moves the view to the new open position. It
    // snaps if opening was waiting for the width, and animates otherwise.
    if (view == menuView && opened && !dragging) {
      if (pendingOpenLayout) {
        pendingOpenLayout = false;
        setPosition(-menuView.getWidth());
      } else {
        animateTo(-menuView.getWidth());
      }
    }

    if (view == menuView && swipeListener != null) {
      swipeListener.onPositionChanged(this, position);
    }
  }
}
