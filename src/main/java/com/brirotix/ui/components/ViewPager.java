/*
 * A pager whose swiping can be switched off: while swipeEnabled is false it reports no horizontal
 * scroll, will not start a touch gesture and ignores key paging. Checks for scrollable children
 * are handed to AppViewUtils.canScrollInChildren.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import unnamed.AppViewUtils;

public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public boolean swipeEnabled = true;

    public ViewPager(Context context) {
        super(context);
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return swipeEnabled && super.canScrollHorizontally(direction);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return AppViewUtils.canScrollInChildren(v, checkV, dx, x, y);
    }

    /**
     * When swiping is disabled only ACTION_DOWN is refused; other events still pass to super.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return (swipeEnabled || ev.getActionMasked() != MotionEvent.ACTION_DOWN) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return (swipeEnabled || ev.getActionMasked() != MotionEvent.ACTION_DOWN) && super.onTouchEvent(ev);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        return swipeEnabled && super.executeKeyEvent(event);
    }

    /**
     * Turning swiping off also cancels the current touch target through AppViewUtils, and a call
     * with the current value does nothing.
     */
    public void setSwipeEnabled(boolean enabled) {
        if (swipeEnabled != enabled) {
            swipeEnabled = enabled;
            if (!enabled) {
                AppViewUtils.cancelTouchTarget(this);
            }
        }
    }

    public ViewPager(Context context, AttributeSet atts) {
        super(context, atts);
    }
}
