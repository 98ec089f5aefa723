package com.brirotix.ui.components.keypad;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * An on-screen number pad in four rows: 1 to 9, then a custom key, 0 and a delete key. Digits are
 * typed into the target field and delete removes the character before its cursor. The custom key
 * is hidden unless shown, and does what its listener does.
 */
public class KeypadView extends LinearLayout {

    public EditText target;
    public final Button customKey;
    public final Button deleteKey;

    public KeypadView(Context context) {
        this(context, null);
    }

    public KeypadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = null;
        for (int digit = 1; digit <= 9; digit++) {
            if ((digit - 1) % 3 == 0) {
                row = addRow();
            }
            addKey(row, String.valueOf(digit), this::onDigitClick);
        }
        row = addRow();
        customKey = addKey(row, "", null);
        customKey.setVisibility(INVISIBLE);
        addKey(row, "0", this::onDigitClick);
        deleteKey = addKey(row, "\u232B", this::onDeleteClick);
    }

    public final LinearLayout addRow() {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return row;
    }

    public final Button addKey(LinearLayout row, String label, View.OnClickListener listener) {
        Button key = new Button(getContext());
        key.setText(label);
        key.setGravity(Gravity.CENTER);
        key.setOnClickListener(listener);
        row.addView(key, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        return key;
    }

    public void setTarget(EditText target) {
        this.target = target;
    }

    /**
     * Hidden keys keep their place, so the other keys don't move.
     */
    public void setCustomKeyVisible(boolean visible) {
        customKey.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    public void setCustomKeyClickListener(View.OnClickListener listener) {
        customKey.setOnClickListener(listener);
    }

    /**
     * Every key follows, so a disabled pad types nothing.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getChildCount(); i++) {
            LinearLayout row = (LinearLayout) getChildAt(i);
            for (int j = 0; j < row.getChildCount(); j++) {
                row.getChildAt(j).setEnabled(enabled);
            }
        }
    }

    private void onDigitClick(View key) {
        if (target != null) {
            int start = Math.max(target.getSelectionStart(), 0);
            int end = Math.max(target.getSelectionEnd(), 0);
            target.getText().replace(Math.min(start, end), Math.max(start, end), ((Button) key).getText());
        }
    }

    private void onDeleteClick(View key) {
        if (target != null) {
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
            target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
        }
    }
}
