/*
 * Shows a four-digit security code prompt driven by an on-screen keypad instead of the system
 * keyboard. Digits go into codeInput, and the listener from setCodeListener gets a PIN credential
 * once the fourth digit arrives while the view is enabled. shake blocks input through the shaking
 * flag, plays a shake animation and then clears the field. refreshEnabledState combines enabled
 * state with shaking and is reached through the Refresher that holds this view as its listener.
 * The input is also wiped whenever the view is detached or hidden.
 */
package com.brirotix.micollection.protect.securitycode.check;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.os.Build;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.brirotix.R;
import com.brirotix.ui.components.EditText;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.keypad.KeypadView;
import com.brirotix.util.text.Text;

import unnamed.HintAnimator;
import unnamed.PinCredential;
import unnamed.Refresher;
import unnamed.ResultCallback;
import unnamed.TextChangeWatcher;
import unnamed.AppViewUtils;

public final class SecurityCodeRequestView extends LinearLayout implements Refresher.Listener {
    public SecurityCodeRequestView(Context context) {
        this(context, null);
    }

    public SecurityCodeRequestView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SecurityCodeRequestView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        setOrientation(LinearLayout.VERTICAL);
        inflate(getContext(), R.layout.security_code_request, this);

        titleText = (TextView) AppViewUtils.findChildView(this, R.id.security_code_request_text);
        keypad = (KeypadView) AppViewUtils.findChildView(this, R.id.security_code_request_keypad);
        codeInput = (EditText) AppViewUtils.findChildView(this, R.id.security_code_request_input);
        forgotView = AppViewUtils.findChildView(this, R.id.security_code_request_forgot);
        forgotProgress = AppViewUtils.findChildView(this, R.id.forgot_progress);

        if (Build.VERSION.SDK_INT >= 21) {
            codeInput.setShowSoftInputOnFocus(false);
        }
        // Caps the field at four characters, the exact length notifyIfComplete waits for.
        codeInput.setFilters(new InputFilter[]{
                new InputFilter.LengthFilter(4),
        });
        keypad.setTarget(codeInput);
        keypad.setCustomKeyVisible(false);
        titleText.setText(Text.ofResource(R.string.security_code_request_text));
    }

    public static void applyShake(SecurityCodeRequestView container, boolean enabled) {
        container.setShaking(enabled);
    }

    private void notifyIfComplete(ResultCallback<PinCredential> listener, CharSequence value) {
        // Fires only at exactly four characters, so edits that shorten or clear the field never
        // report. A full code typed while the view is disabled is ignored.
        if (value.length() == 4 && isEnabled()) {
            listener.onResult(PinCredential.createPin(value.toString()));
        }
    }

    private void setShaking(boolean shaking) {
        this.shaking = shaking;
        refresher.refresh();
    }

    @Override
    public void refreshEnabledState() {
        // Input stays off during a shake even when the view itself is enabled. Both controls drop
        // to half opacity while off.
        boolean enabled = isEnabled() && !shaking;

        codeInput.setEnabled(enabled);
        keypad.setEnabled(enabled);

        codeInput.setAlpha(enabled ? 1f : 0.5f);
        keypad.setAlpha(enabled ? 1f : 0.5f);
    }

    public void setCodeListener(ResultCallback<PinCredential> listener) {
        // Each call adds another watcher and does not replace the last one, so calling it twice
        // reports every completed code twice.
        codeInput.addTextChangedListener(new TextChangeWatcher(value -> notifyIfComplete(listener, value)));
    }

    public void clearInput() {
        codeInput.clearComposingText();
        codeInput.setText("");
    }

    public void shake() {
        // Repeat calls are ignored while an animation runs, so shakes never overlap.
        if (shaking) {
            return;
        }

        setShaking(true);

        Animator animator = HintAnimator.createShakeAnimator(codeInput);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Input is re-enabled and the field emptied only after the animation ends, so the
                // entered code stays visible while it shakes.
                applyShake(SecurityCodeRequestView.this, false);
                clearInput();
            }
        });
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        clearInput();
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // isShown also turns false when an ancestor is hidden, so the code is wiped whenever any
        // view up the chain stops showing.
        if (!isShown()) {
            clearInput();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        refresher.refresh();
    }

    public void setFingerprintKeyActive(boolean active) {
        keypad.setCustomKeyVisible(active);

        // The title changes only when the key is turned on. Turning it off leaves whatever title
        // is already set.
        if (active) {
            titleText.setText(Text.ofResource(R.string.security_code_request_text_fingerprint));
        }
    }

    public void setFingerprintKeyClickListener(Runnable runnable) {
        keypad.setCustomKeyClickListener((v) -> runnable.run());
    }

    public void setForgotProgressVisible(boolean visible) {
        forgotProgress.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setForgotSecurityCodeClickListener(Runnable runnable) {
        forgotView.setOnClickListener((v) -> runnable.run());
    }

    public void setForgotViewEnabled(boolean forgotViewEnabled) {
        forgotView.setEnabled(forgotViewEnabled);
    }

    public final Refresher refresher = new Refresher(this);
    public final TextView titleText;
    public final KeypadView keypad;
    public final EditText codeInput;
    public final View forgotView;
    public final View forgotProgress;

    public boolean shaking;
}
