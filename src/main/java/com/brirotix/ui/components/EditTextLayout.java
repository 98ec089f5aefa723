/*
 * Keeps a text field, a hint view used for error messages and an optional trailing button in one
 * layout, collecting them as children are added. setError writes the message into the hint view
 * and fades the view in or out when the error state changes. While there is an error, the trailing
 * button is unclickable and the cursor is moved to the end of the text. laidOut tracks whether a
 * layout pass has run since the last attach or detach, and decides between animating and jumping
 * to the final alpha.
 */
package com.brirotix.ui.components;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.HintAnimator;

public class EditTextLayout extends android.widget.RelativeLayout {

    public EditText editText;
    public TextView hintView;
    public View trailingButton;
    public boolean hasError = false;
    public boolean laidOut = false;
    public boolean settingError = false;

    public EditTextLayout(Context context) {
        super(context);
    }

    public EditTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Every addView overload funnels into registerChild, so children added by inflation and by
     * code are picked up alike.
     */
    @Override
    public void addView(View child) {
        super.addView(child);
        registerChild(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
        registerChild(child);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
        registerChild(child);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams layoutParams) {
        super.addView(child, layoutParams);
        registerChild(child);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams layoutParams) {
        super.addView(child, index, layoutParams);
        registerChild(child);
    }

    /**
     * Checks run in order and the first match wins; a later child of the same kind replaces the
     * earlier reference.
     */
    public final void registerChild(View child) {
        if ((child instanceof Button) || (child instanceof ToggleButton)) {
            this.trailingButton = child;
        } else if (child instanceof EditText) {
            this.editText = (EditText) child;
        } else if (child instanceof TextView) {
            this.hintView = (TextView) child;
            // The hint starts hidden and fully transparent until an error is set.
            this.hintView.setAlpha(0f);
            this.hintView.setVisibility(GONE);
            this.hintView.animate()
                    .setDuration(300)
                    .setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Only a fade that ended fully transparent takes the view out of
                            // layout.
                            if (hintView.getAlpha() == 0f) {
                                hintView.setVisibility(GONE);
                            }
                        }
                    });
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        laidOut = false;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        laidOut = false;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        laidOut = true;
    }

    public void animateHint() {
        HintAnimator.createShakeAnimator(this).start();
    }

    public void setError(CharSequence error) {
        // Set while this method re-sets the field's text below. When the field is focused, that
        // text change makes EditText call setError(null), and returning here keeps the nested call
        // from clearing the new error.
        if (settingError) return;

        // Requires a registered hint view and text field; the message is written even when the
        // error state does not change.
        hintView.setTextString(error);

        final boolean hasError = error != null;
        // Showing one error after another only updates the text; fading and button changes happen
        // only when switching between error and no error.
        if (this.hasError != hasError) {
            this.hasError = hasError;
            final float reqAlpha = hasError ? 1f : 0f;
            // Animates only after a layout pass; before that, or if the alpha is already right, it
            // jumps straight to the final alpha.
            if (hintView.getAlpha() != reqAlpha && laidOut) {
                hintView.animate().alpha(reqAlpha);
                // Made visible at once even for a fade out, and the end listener sets GONE once
                // alpha reaches 0.
                hintView.setVisibility(VISIBLE);
            } else {
                hintView.animate().cancel();
                hintView.setAlpha(reqAlpha);
                hintView.setVisibility(error == null ? GONE : VISIBLE);
            }
            if (trailingButton != null) {
                this.trailingButton.setClickable(!hasError);
            }

            if (hasError) {
                // Shift cursor to the end
                settingError = true;
                // Setting the text to its own content and then calling setSelection places the
                // cursor at the end.
                editText.setText(editText.getText());
                editText.setSelection(editText.length());
                settingError = false;
            }
        }
    }
}
