/*
 * Extends the platform text field with keyboard control, password visibility toggling, and error
 * handling that defers to an EditTextLayout parent. When the parent is an EditTextLayout, setError
 * sends the message to that layout, and typing in or touching the focused field clears it. Input
 * connections advertise image and video content, but committing such content only brings up a
 * dialog saying the feature is not supported.
 */
package com.brirotix.ui.components;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.inputmethod.InputConnectionCompat;

import com.brirotix.R;

import androidx.core.view.inputmethod.InputContentInfoCompat;
import unnamed.EditorInfoMimeTypes;
import unnamed.AppViewUtils;

public class EditText extends android.widget.EditText {

    /**
     * Kept as a single instance so setImeVisibility(false) can remove a show request posted
     * earlier.
     */
    public final Runnable showKeyboardTask = () -> showSoftInput();
    public boolean passwordVisible = false;
    public int hintResId = 0;
    /**
     * False only while setText runs, so other code can tell programmatic text changes from user
     * edits.
     */
    public boolean textUpdating = true;

    public EditText(Context context) {
        super(context);
    }

    public EditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the constructors that receive attributes apply them; the context-only constructor
        // skips this step.
        AppViewUtils.applyAttributes(this, attrs, 0);
    }

    public EditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppViewUtils.applyAttributes(this, attrs, defStyle);
    }

    public final void showSoftInput() {
        final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(EditText.this, 0);
        }
    }

    /**
     * Shows or hides the soft keyboard for this EditText.
     */
    public void setImeVisibility(boolean visibility) {
        if (visibility) {
            // Posting defers the request to the message queue instead of calling showSoftInput
            // right away.
            post(showKeyboardTask);
        } else {
            // Removing the queued task first keeps a pending show from reopening the keyboard
            // after it has been hidden.
            removeCallbacks(showKeyboardTask);
            final InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(getWindowToken(), 0);
            }
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        textUpdating = false;
        super.setText(text, type);
        textUpdating = true;
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Any text change while focused clears the parent's error. EditTextLayout's settingError
        // flag stops this from undoing a new error when that layout re-sets the text itself.
        if (isFocused() && getParent() instanceof EditTextLayout) {
            setError(null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (isFocused() && getParent() instanceof EditTextLayout) {
            setError(null);
        }
        return super.onTouchEvent(event);
    }

    public void animateParentHint() {
        if (getParent() instanceof EditTextLayout) {
            final EditTextLayout parent = (EditTextLayout) getParent();
            parent.animateHint();
        }
    }

    public void setPasswordVisible(boolean visible) {
        if (passwordVisible != visible) {
            passwordVisible = visible;

            // The selection is read before and restored after swapping the transformation method,
            // so the cursor stays where it was.
            final int start = getSelectionStart();
            final int end = getSelectionEnd();

            final TransformationMethod method;
            if (passwordVisible) {
                // HideReturnsTransformationMethod shows the characters in plain form, and
                // PasswordTransformationMethod masks them.
                method = HideReturnsTransformationMethod.getInstance();
            } else {
                method = PasswordTransformationMethod.getInstance();
            }
            setTransformationMethod(method);

            setSelection(start, end);
        }
    }

    @Override
    public void setError(CharSequence error) {
        if (getParent() instanceof EditTextLayout) {
            ((EditTextLayout) getParent()).setError(error);
        } else {
            super.setError(error);
        }
    }

    public void setHintResource(int hintRes) {
        // Setting the same resource id again is skipped.
        if (hintResId != hintRes) {
            hintResId = hintRes;
            setHint(hintRes);
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo editorInfo) {
        final InputConnection ic = super.onCreateInputConnection(editorInfo);
        // A null connection from super is passed through unchanged, with no content types added.
        if (ic == null) {
            return null;
        }
        EditorInfoMimeTypes.setContentMimeTypes(editorInfo, new String[]{"image/*", "video/*"});
        // The wrapper routes committed rich content to showUnsupportedFeature.
        return InputConnectionCompat.createWrapper(ic, editorInfo, this::showUnsupportedFeature);
    }

    private boolean showUnsupportedFeature(InputContentInfoCompat callback, int commitFlags, Bundle opts) {
        new AlertDialog.Builder(getContext())
                .setMessage(R.string.error_feature_is_not_supported)
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                })
                .show();
        // Returning false reports that the content was not accepted.
        return false;
    }
}
