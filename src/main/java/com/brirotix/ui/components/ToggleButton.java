/*
 * Extends the platform toggle button so its checked-change listener is kept in a field and can be
 * held back, both while saved state is restored and when the state is set through
 * setCheckedSilently. The constructors that take attributes also run AppViewUtils.applyAttributes
 * on the view.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.CompoundButton;

import unnamed.AppViewUtils;

public class ToggleButton extends android.widget.ToggleButton {

    /**
     * Mirrors whatever was last passed to setOnCheckedChangeListener, so the listener can be
     * detached and put back later; null when none is set.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener = null;

    public ToggleButton(Context context) {
        super(context);
    }

    /**
     * Restoring the saved checked state would otherwise fire the listener as if the user had
     * toggled the button, so the listener is removed for the super call and reattached afterwards.
     */
    @Override
    public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        CompoundButton.OnCheckedChangeListener listener = checkedChangeListener;
        if (listener != null) {
            setOnCheckedChangeListener(null);
            super.dispatchRestoreInstanceState(container);
            setOnCheckedChangeListener(listener);
        } else {
            super.dispatchRestoreInstanceState(container);
        }
    }

    public void setCheckedSilently(boolean checked) {
        AppViewUtils.setCheckedSilently(this, checked, checkedChangeListener);
    }

    @Override
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener l) {
        checkedChangeListener = l;
        super.setOnCheckedChangeListener(l);
    }

    public ToggleButton(Context context, AttributeSet atts) {
        super(context, atts);
        AppViewUtils.applyAttributes(this, atts, 0);
    }

    public ToggleButton(Context context, AttributeSet atts, int defStyle) {
        super(context, atts, defStyle);
        AppViewUtils.applyAttributes(this, atts, defStyle);
    }
}
