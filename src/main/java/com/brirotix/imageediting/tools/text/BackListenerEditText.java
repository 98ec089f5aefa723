/*
 * An EditText that catches the Back key before the input method handles it and reports it to an
 * optional listener, while every other key goes through normal pre-IME handling.
 */
package com.brirotix.imageediting.tools.text;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;

import androidx.appcompat.widget.AppCompatEditText;

public class BackListenerEditText extends AppCompatEditText {

    public OnBackPressedListener backListener;

    public BackListenerEditText(Context context) {
        super(context);
    }

    public BackListenerEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BackListenerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return super.onKeyPreIme(keyCode, event);
        }

        // Only the key-up half reports, so one press fires the listener once. The down half is
        // still consumed by the return below, and so is Back when no listener is set.
        if (backListener != null && event.getAction() == KeyEvent.ACTION_UP) {
            backListener.onBackPressed();
        }
        return true;
    }

    public void setBackListener(OnBackPressedListener backListener) {
        this.backListener = backListener;
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }
}
