/*
 * A text-entry panel in which the Done button, the editor's Done action or Enter key, and the Back
 * key all lead to dispatchDone, which calls the optional done listener. Callers show and hide the
 * soft keyboard through the InputMethodManager fetched in init. They can follow every text change
 * by registering a callback through setTextChangeListener.
 */
package com.brirotix.imageediting.tools.text;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.brirotix.R;
import com.brirotix.ui.components.FrameLayout;

import unnamed.ResultCallback;
import unnamed.AppViewUtils;

public class TextInputView extends FrameLayout {

    public InputMethodManager inputMethodManager;

    public View doneButton;
    public BackListenerEditText editText;

    public OnDoneListener doneListener;

    public TextInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextInputView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        inflate(context, R.layout.image_editing_text_input, this);
        doneButton = AppViewUtils.findChildView(this, R.id.image_editing_text_input_done);
        doneButton.setOnClickListener(view -> onDoneClicked(view));
        editText = (BackListenerEditText) AppViewUtils.findChildView(this, R.id.image_editing_text_input_edit_text);
        // Routing Back to dispatchDone makes leaving the keyboard with Back end input the same way
        // Done does.
        editText.setBackListener(() -> dispatchDone());
        editText.setOnEditorActionListener((v, actionId, event) -> onEditorAction(v, actionId, event));

        inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done is the IME Done action or any Enter key event, whatever action id accompanies it.
        boolean done = actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
        // A key event fires only on its down half, so one key press triggers one done. Editor
        // actions without an event fire directly. Returning done still consumes the up half.
        if (done && (event == null || event.getAction() == KeyEvent.ACTION_DOWN)) {
            dispatchDone();
        }
        return done;
    }

    private void onDoneClicked(View doneButton) {
        dispatchDone();
    }

    public final void dispatchDone() {
        if (doneListener != null) {
            doneListener.onDone();
        }
    }

    public void hideKeyboard() {
        inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public void showKeyboard() {
        // SHOW_FORCED keeps the keyboard up until it is hidden explicitly, for example by
        // hideKeyboard.
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    public void setText(CharSequence text) {
        editText.setText(text);
        // Puts the cursor after the new text.
        editText.setSelection(text.length());
    }

    public void setTextChangeListener(ResultCallback<CharSequence> textChangeListener) {
        // Each call adds another watcher and earlier ones stay registered. Each watcher passes the
        // full current text on every change.
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                textChangeListener.onResult(s);
            }

            @Override
            public void afterTextChanged(android.text.Editable s) {

            }
        });
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        // Forwards focus to the inner editor so focusing the panel places the cursor in the text.
        return editText.requestFocus(direction, previouslyFocusedRect);
    }


    public void setDoneListener(OnDoneListener doneListener) {
        this.doneListener = doneListener;
    }

    public interface OnDoneListener {
        void onDone();
    }

}
