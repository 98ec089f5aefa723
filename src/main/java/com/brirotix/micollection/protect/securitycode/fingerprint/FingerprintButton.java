/*
 * Shows a spinning indicator in place of the button image once the button is in a window and
 * actually visible. Attachment and every visibility change both retry startSpinnerIfVisible. The
 * null check on spinner means at most one drawable is created and started per instance.
 */
package com.brirotix.micollection.protect.securitycode.fingerprint;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import unnamed.SpinnerDrawable;

public final class FingerprintButton extends ImageView {
    public FingerprintButton(Context context) {
        this(context, null);
    }

    public FingerprintButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FingerprintButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public final void startSpinnerIfVisible() {
        // getWindowToken is null before attachment, so visibility changes that arrive earlier do
        // nothing.
        if (spinner == null && getWindowToken() != null && isShown()) {
            spinner = new SpinnerDrawable(getContext());
            setImageDrawable(spinner);
            spinner.start();
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        startSpinnerIfVisible();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        startSpinnerIfVisible();
    }

    public SpinnerDrawable spinner;
}
