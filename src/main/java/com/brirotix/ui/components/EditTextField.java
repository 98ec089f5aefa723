/*
 * Wraps one of this package's EditText views, inflated from edit_text_field, so layouts configure
 * it through this container's attributes and callers talk to the container instead of the inner
 * field. Construction inflates the layout, finds the inner field, then reads text, hint and input
 * type from the styled attributes. Focus listeners are installed on the inner field wrapped in
 * ErrorClearingFocusListener, which clears the error whenever the field gains focus. The inner
 * field's saved state is nested inside this view's SavedState.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;

import unnamed.ContentTypeStyleables;

public class EditTextField extends android.widget.FrameLayout {

    public EditText editText;

    public EditTextField(Context context) {
        super(context);
        init(null);
    }

    public EditTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs);
    }

    public EditTextField(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs);
    }

    /**
     * Order matters: inflating adds the children, bindViews finds the field, and applyAttributes
     * writes to that field.
     */
    public final void init(AttributeSet attrs) {
        inflate(getContext(), R.layout.edit_text_field, this);
        bindViews();
        applyAttributes(attrs);
    }

    public void addTextWatcher(TextWatcher watcher) {
        editText.addTextChangedListener(watcher);
    }

    public final void bindViews() {
        editText = findViewById(R.id.text_field);
    }

    public final void applyAttributes(AttributeSet attrs) {
        final TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs,
                ContentTypeStyleables.EditTextField, 0, 0);
        try {
            // Indices follow the ContentTypeStyleables.EditTextField array: 0 is the text, 1 the
            // hint and 2 the input type.
            final String hint = arr.getString(1);
            final String text = arr.getString(0);
            // Without an input type attribute, the field is plain text with suggestions turned
            // off.
            final int inputType = arr.getInteger(2,
                    InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

            setHint(hint);
            setText(text);
            editText.setInputType(inputType);
            // When a password variation is set, the default typeface is used and the
            // characters are masked.
            final int variation = inputType & InputType.TYPE_MASK_VARIATION;
            if (variation == InputType.TYPE_TEXT_VARIATION_PASSWORD
                    || variation == InputType.TYPE_TEXT_VARIATION_WEB_PASSWORD) {
                editText.setTypeface(Typeface.DEFAULT);
                editText.setTransformationMethod(new PasswordTransformationMethod());
            }
        } finally {
            // The TypedArray is recycled in finally so it is released even if applying an
            // attribute throws.
            arr.recycle();
        }
        // Installed after the attributes are applied; setOnFocusChangeListener replaces it with a
        // wrapping instance that keeps the error clearing.
        editText.setOnFocusChangeListener(new ErrorClearingFocusListener());
    }

    @Override
    public void clearFocus() {
        // The inner field is cleared too and its cursor hidden, since the focus may sit on it
        // rather than on this container.
        super.clearFocus();
        editText.clearFocus();
        editText.setCursorVisible(false);
    }

    @Override
    public boolean requestFocus(int dir, Rect extras) {
        // Showing the cursor again undoes what clearFocus hid.
        editText.setCursorVisible(true);
        return super.requestFocus(dir, extras);
    }

    public void setOnEditorActionListener(android.widget.TextView.OnEditorActionListener listener) {
        editText.setOnEditorActionListener(listener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // The listener goes on the inner field, since that is the view that gains and loses focus.
        // It is wrapped so errors are still cleared on focus.
        final ErrorClearingFocusListener l = new ErrorClearingFocusListener(listener);
        editText.setOnFocusChangeListener(l);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any other state type is handed to the superclass unchanged.
        if (!(state instanceof SavedState)) {
            super.onRestoreInstanceState(state);
            return;
        }

        final SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // A null inner state is skipped.
        if (savedState.getEditTextState() != null) {
            editText.onRestoreInstanceState(savedState.getEditTextState());
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        final Parcelable parcel = super.onSaveInstanceState();
        final SavedState state = new SavedState(parcel);
        state.setEditTextState(editText.onSaveInstanceState());
        return state;
    }

    // Setters from EditText
    public void setErrorText(CharSequence error) {
        // Goes through EditText.setError, which shows the message in an EditTextLayout parent when
        // there is one.
        editText.setError(error);
    }

    public void setErrorText(int stringResId) {
        editText.setError(getContext().getString(stringResId));
    }

    public void setHint(CharSequence hint) {
        editText.setHint(hint);
    }

    public void setHint(int stringResId) {
        editText.setHint(stringResId);
    }

    public void setSelection(int pos) {
        editText.setSelection(pos);
    }

    public String getText() {
        // Returns a String copy of the current content.
        return editText.getText().toString();
    }

    public void setText(CharSequence text) {
        editText.setText(text);
    }

    public void setText(int resId) {
        editText.setText(resId);
    }

    /**
     * Carries the inner field's state through the parcel alongside the superclass state.
     */
    public static class SavedState extends BaseSavedState {

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {

            @Override
            public SavedState createFromParcel(Parcel source) {
                return new SavedState(source);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        public Parcelable editTextState;

        public SavedState(Parcelable superState) {
            super(superState);
        }

        public SavedState(Parcel source) {
            super(source);
            // Read in the same position where writeToParcel writes it, right after the superclass
            // data.
            editTextState = source.readParcelable(SavedState.class.getClassLoader());
        }

        public Parcelable getEditTextState() {
            return editTextState;
        }

        public void setEditTextState(Parcelable editTextState) {
            this.editTextState = editTextState;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeParcelable(editTextState, 0);
        }
    }

    /**
     * Non-static so it can call the outer setErrorText; the wrapped listener may be null.
     */
    public class ErrorClearingFocusListener implements OnFocusChangeListener {

        public final OnFocusChangeListener wrappedListener;

        public ErrorClearingFocusListener() {
            this(null);
        }

        public ErrorClearingFocusListener(OnFocusChangeListener listener) {
            wrappedListener = listener;
        }

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                // Error clearing runs before the wrapped listener, so that listener already sees
                // no error.
                setErrorText(null);
            }
            if (wrappedListener != null) {
                wrappedListener.onFocusChange(v, hasFocus);
            }
        }
    }
}
