/*
 * Moves this view so it follows the pointer positions that a DragHandle writes into touchX and
 * touchY. startDrag records where inside the view the pointer grabbed it and starts an endlessly
 * repeating animator. Its per-frame callback runs syncPosition and reports the new top-left to the
 * listener, and stopDrag cancels the animator. syncPosition compares the desired screen position
 * with the actual one and adds the difference to the translation, either on the view itself or
 * through a ListItemRecord when one is set.
 */
package com.brirotix.ui.components;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import unnamed.DragHandleListener;
import unnamed.ListItemRecord;

/**
 * A view that is moved by a {@link DragHandle} to follow the pointer while dragging.
 * If a {@link ListItemRecord} is set, the translation is applied through it instead of the
 * view's own translation.
 */
public class DragTarget extends android.widget.FrameLayout {

    public final int[] location = new int[2];
    /**
     * offsetX and offsetY are the grab point within the view, so touch minus offset is the screen
     * position the view's top-left corner should have.
     */
    public int touchX, touchY, offsetX, offsetY;

    public boolean dragging = false;
    public boolean moveHorizontal = false, moveVertical = false;

    public DragHandle handle = null;
    public DragHandleListener listener = null;

    public ValueAnimator animator = null;
    /**
     * The coordinates reported here are that desired top-left corner in screen pixels.
     */
    public final ValueAnimator.AnimatorUpdateListener updateListener = animation -> {
        syncPosition();
        if (dragging && listener != null) {
            listener.onDragMove(handle, touchX - offsetX, touchY - offsetY);
        }
    };

    public ListItemRecord listItemOffset;

    public DragTarget(Context context) {
        super(context);
    }

    public DragTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Calls made while already dragging are ignored, so the grab offset is taken only once per
     * drag.
     */
    public void startDrag() {
        if (!dragging) {
            dragging = true;
            getLocationOnScreen(location);
            // Example: a view at screen x 100 touched at x 130 gives offsetX 30, which keeps 30
            // pixels between its left edge and the pointer.
            offsetX = touchX - location[0];
            offsetY = touchY - location[1];

            // ValueAnimator.ofInt(0) animates no real value and only serves as a frame clock for
            // the update listener.
            animator = ValueAnimator.ofInt(0);
            animator.addUpdateListener(updateListener);
            // Animator won't emit frames unless it runs an animation
            // Eternal one seems to be good enough
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.start();

            if (listener != null) {
                listener.onDragEnd(handle);
                listener.onDragMove(handle, touchX - offsetX, touchY - offsetY);
            }
        }
    }

    public void stopDrag() {
        if (dragging) {
            dragging = false;
            if (animator != null) {
                animator.cancel();
                animator = null;
            }
            if (listener != null) {
                listener.onDragStart(handle);
            }
        }
    }

    /**
     * Example: touchX 200, offsetX 30 and a current screen x of 150 give a translation of 20,
     * which is added to the existing translationX. A difference of zero skips the setter.
     */
    public void syncPosition() {
        if (dragging) {
            getLocationOnScreen(location);
            if (moveHorizontal) {
                final int translation = touchX - offsetX - location[0];
                if (translation != 0) {
                    if (listItemOffset != null) {
                        listItemOffset.onTranslateXOffset((int) listItemOffset.getTranslationX() + translation);
                    } else {
                        setTranslationX((int) getTranslationX() + translation);
                    }
                }
            }
            if (moveVertical) {
                final int translation = touchY - offsetY - location[1];
                if (translation != 0) {
                    if (listItemOffset != null) {
                        // Vertical movement goes through the record's Y offset in the same way
                        // horizontal movement uses its X translation.
                        listItemOffset.onTranslateYOffset((int) listItemOffset.getTranslationYOffset() + translation);
                    } else {
                        setTranslationY((int) getTranslationY() + translation);
                    }
                }
            }
        }
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Syncing again after layout keeps the view under the pointer when a layout pass moves it
        // mid-drag.
        syncPosition();
    }

    public void setListItemLayoutParams(ListItemRecord listItemOffset) {
        this.listItemOffset = listItemOffset;
    }
}
