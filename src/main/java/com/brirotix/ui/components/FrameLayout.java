/*
 * Extends the platform FrameLayout with an interactive switch that blocks key and touch dispatch
 * and descendant focus, and an optional TouchScroller that takes over touch interception and
 * handling. Each intercept decision calls ContentFrame.handleTouchOutside when intercepting and
 * markTouchInsideFrame otherwise; touches handled here are marked inside. Padding never clips
 * children.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import unnamed.TouchScroller;
import unnamed.AppViewUtils;

public class FrameLayout extends android.widget.FrameLayout {
    public TouchScroller scroller = null;
    public boolean interactive = true;

    public FrameLayout(final Context context) {
        super(context);
        initView();
    }

    public FrameLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FrameLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setClipToPadding(false);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // While not interactive, events are reported unhandled and never reach children.
        return interactive && super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        return interactive && super.dispatchTouchEvent(event);
    }

    public TouchScroller getScroller() {
        return scroller;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        final boolean r;
        if (scroller != null) {
            // With a scroller set, it alone decides interception and the platform logic is
            // bypassed.
            r = scroller.onInterceptTouchEvent2(event);
        } else {
            r = super.onInterceptTouchEvent(event);
        }
        if (r) {
            ContentFrame.handleTouchOutside(this, event);
        } else {
            ContentFrame.markTouchInsideFrame(this, event);
        }
        return r;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        ContentFrame.markTouchInsideFrame(this, event);
        if (scroller != null) {
            return scroller.onTouchEvent2(event);
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(final boolean disallowIntercept) {
        // A child keeping the gesture cancels the scroller's touch tracking; re-allowing
        // interception does not.
        if (scroller != null && disallowIntercept)
            scroller.cancelTouch();
        super.requestDisallowInterceptTouchEvent(disallowIntercept);
    }

    public void setInteractive(final boolean b) {
        if (interactive == b) return;
        // Touch is cancelled while interactive is still true, before dispatch is blocked.
        if (!b) {
            AppViewUtils.cancelTouch(this);
        }
        interactive = b;
        setDescendantFocusability(b ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
        if (!b) {
            // Descendants lose focus only after focus is blocked for them, so none can regain it.
            clearFocus();
        }
    }

    public void setScroller(final TouchScroller scroller) {
        this.scroller = scroller;
    }
}
