/*
 * Activity base that shows or hides the soft keyboard as focus moves into or out of editable text
 * fields, and tracks whether the keyboard is effectively visible. onCreate and a global focus
 * listener post focusChecker, whose checkFocusChange compares the current focus with lastFocus and
 * issues show or hide requests. The SoftInputFragment attached in onPostCreate reports keyboard
 * state through setSoftInputState; both paths share the three soft input flags and tell subclasses
 * of changes through onSoftInputVisibilityChanged. While resumed, a clipboard listener records an
 * event when a plain-text clip is a network URL.
 */
package com.brirotix.ui.components;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;

import com.brirotix.ads.activity.AdsActivity;

import unnamed.AppLog;
import unnamed.ServiceLocator;
import unnamed.SoftInputFragment;

public abstract class SoftInputWatchActivity extends AdsActivity implements SoftInputFragment.SoftInputListener {

    /**
     * Kept in one final field so onPause removes the same instance onResume added.
     */
    public final ClipboardManager.OnPrimaryClipChangedListener clipListener =
            SoftInputWatchActivity.this::onClipboardChanged;

    private void onClipboardChanged() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = clipboard.getPrimaryClip();
        if (clip == null) return;
        // Only plain-text clips are inspected, and only their first item.
        if (!clip.getDescription().hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) return;
        if (clip.getItemCount() > 0) {
            String s = clip.getItemAt(0).getText().toString();
            if (URLUtil.isNetworkUrl(s)) {
                ServiceLocator.from(this).getSettings().trackEvent("GalleryClipboardContentChanged");
            }
        }
    }

    public InputMethodManager inputMethodManager;
    /**
     * Last state reported through setSoftInputState.
     */
    public boolean softInputShown = false;
    /**
     * Set when a hide was requested while the keyboard was still reported shown; the keyboard then
     * counts as hidden until it is reported gone or a field regains focus.
     */
    public boolean softInputHiddenByUser = false;
    // restored from the saved state; skips showing the soft input on the next focus change
    public boolean softInputWasHidden = false;
    public View lastFocus = null;
    /**
     * One Runnable serves every check: the post in onCreate, the repost from the focus listener
     * and the retry on an undrawn view.
     */
    public final Runnable focusChecker = this::checkFocusChange;

    @SuppressWarnings("deprecation")
    private void onGlobalFocusChanged(@SuppressWarnings("unused") View oldFocus,
                                      @SuppressWarnings("unused") View newFocus) {
        repost(focusChecker);
    }

    public void addSoftInputListener(SoftInputFragment.SoftInputListener listener) {
        SoftInputFragment sif = SoftInputFragment.find(getSupportFragmentManager());
        if (sif != null) {
            sif.addListener(listener);
        }
    }

    public final boolean canShowSoftInput(EditText editText) {
        // getShowSoftInputOnFocus exists only from Lollipop, so on older versions any EditText
        // counts as able to show the keyboard.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
                || editText.getShowSoftInputOnFocus();
    }

    public void checkFocusChange() {
        if (wasDestroyed() || inputMethodManager == null) return;

        View newFocus = getCurrentFocus();
        if (newFocus == lastFocus) return;

        if (newFocus != null && newFocus.getDrawingTime() == 0) {
            // newFocus has not been drawn yet, delay the check
            newFocus.post(focusChecker);
            return;
        }

        AppLog.info("SoftInputWatchActivity", "focus change from " + lastFocus + " to " + newFocus);

        boolean lastEditable = isSoftInputView(lastFocus);
        boolean newEditable = isSoftInputView(newFocus);

        // Moving between two editable fields matches neither branch, so the keyboard is left as it
        // is.
        if (!lastEditable && newEditable) {

            if (softInputWasHidden) {
                AppLog.info("SoftInputWatchActivity", "soft input was hidden before, skip");
            } else {
                AppLog.info("SoftInputWatchActivity", "request to show soft input; resumed = "
                        + isResumed2());

                if (softInputShown && softInputHiddenByUser) {
                    // handle the case when user touches other editbox after he
                    // hided the soft input
                    softInputHiddenByUser = false;
                    onSoftInputVisibilityChanged(true);
                }

                inputMethodManager.showSoftInput(newFocus, 0);
            }

        } else if (lastEditable && !newEditable || softInputShown && !newEditable) {
            AppLog.info("SoftInputWatchActivity", "request to hide soft input; resumed = "
                    + isResumed2());

            if (softInputShown && !softInputHiddenByUser) {
                softInputHiddenByUser = true;
                onSoftInputVisibilityChanged(false);
            }

            if (lastFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(lastFocus.getWindowToken(), 0);
            }
            if (newFocus != null) {
                inputMethodManager.hideSoftInputFromWindow(newFocus.getWindowToken(), 0);
            }
        }

        // The restored flag covers only the first focus change handled after recreation.
        lastFocus = newFocus;
        softInputWasHidden = false;
    }

    public void hideSoftInput() {
        if (lastFocus != null && inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(lastFocus.getWindowToken(), 0);
        }
    }

    public final boolean isSoftInputView(View v) {
        return v instanceof EditText && canShowSoftInput((EditText) v);
    }

    public final boolean isSoftInputShown() {
        // Effective visibility: reported shown and not flagged hidden by a focus change.
        return softInputShown && !softInputHiddenByUser;
    }

    public void setExtendedSoftInput2(int extendedSoftInputMargin) {
        // Forwards only when the content view's first child is a ContentFrame; otherwise the call
        // has no effect.
        View cv = getContentView().getChildAt(0);
        if (cv instanceof ContentFrame) ((ContentFrame) cv).setExtendedSoftInput(extendedSoftInputMargin);
    }

    public void setSoftInputHeight(int height) {
        SoftInputFragment sif = SoftInputFragment.find(getSupportFragmentManager());
        if (sif != null) {
            sif.setSystemUiFlags(height);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

        // Restores the flag saved by onSaveInstanceState so the first editable focus after
        // recreation does not open the keyboard.
        softInputWasHidden = savedInstanceState != null
                             && savedInstanceState.getBoolean("softInputWasHidden", false);

        post2(focusChecker);
        getContentView().getViewTreeObserver().addOnGlobalFocusChangeListener(this::onGlobalFocusChanged);
    }

    @Override
    public void onPause() {
        super.onPause();
        ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
                .getSystemService(CLIPBOARD_SERVICE);
        clipboard.removePrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Registers this activity, and a ContentFrame content child if present, for keyboard
        // reports; addSoftInputListener does nothing when find returns null.
        SoftInputFragment softInputFragment = SoftInputFragment.attach(getSupportFragmentManager());
        softInputFragment.addListener(this);

        View cv = getContentView().getChildAt(0);
        if (cv instanceof ContentFrame) {
            softInputFragment.addListener((ContentFrame) cv);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        ClipboardManager clipboard = (ClipboardManager) getApplicationContext()
                .getSystemService(CLIPBOARD_SERVICE);
        clipboard.addPrimaryClipChangedListener(clipListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (inputMethodManager != null) {
            // Saved only when an EditText held focus while the keyboard was effectively hidden.
            if (lastFocus instanceof EditText && !isSoftInputShown()) {
                outState.putBoolean("softInputWasHidden", true);
            }
        }
    }

    @Override
    public final void setSoftInputState(boolean visible, int rootViewHeight, int statusBarHeight) {
        boolean lastVisible = softInputShown && !softInputHiddenByUser;
        // Example: after a focus-driven hide, shown and hiddenByUser are both true, so lastVisible
        // is false; a report of visible=false clears the flag, newVisible stays false and no
        // second callback fires.
        if (softInputHiddenByUser && !visible) {
            // the soft input is hidden now, so the user-hidden flag is no longer needed
            softInputHiddenByUser = false;
        }
        softInputShown = visible;

        boolean newVisible = visible && !softInputHiddenByUser;

        if (lastVisible != newVisible) {
            AppLog.info("SoftInputWatchActivity", "soft input visible=%s height=%s", newVisible,
                    statusBarHeight);
            onSoftInputVisibilityChanged(newVisible);
        }
    }

    /**
     * No-op hook for subclasses, called from checkFocusChange and setSoftInputState when effective
     * visibility flips.
     */
    public void onSoftInputVisibilityChanged(boolean visible) {}

}
