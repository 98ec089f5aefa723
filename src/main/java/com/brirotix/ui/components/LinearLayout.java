/*
 * Platform LinearLayout with an interactive switch: when off, key and touch events are reported
 * unhandled without reaching children, an ongoing touch is cancelled, and descendants cannot take
 * focus. Padding never clips children.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

import unnamed.AppViewUtils;

public class LinearLayout extends android.widget.LinearLayout {
    public boolean interactive = true;

    public LinearLayout(final Context context) {
        super(context);
        initView();
    }

    public LinearLayout(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LinearLayout(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public final void initView() {
        setClipToPadding(false);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        return interactive && super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(final MotionEvent event) {
        return interactive && super.dispatchTouchEvent(event);
    }

    public void setInteractive(final boolean b) {
        if (interactive == b) return;
        if (!b) {
            // Cancelled while interactive is still true, before dispatch is blocked.
            AppViewUtils.cancelTouch(this);
        }
        interactive = b;
        // Focus already held by a descendant is not cleared here.
        setDescendantFocusability(b ? FOCUS_AFTER_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS);
    }
}
