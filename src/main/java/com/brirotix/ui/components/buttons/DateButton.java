package com.brirotix.ui.components.buttons;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.util.Date;

/**
 * A button that shows a date, in the locale's medium form, and a cross that clears it. Without a
 * date the cross is hidden and the button's own text shows. A tap on the date selects one.
 */
public class DateButton extends LinearLayout {

    public final TextView dateView;
    public final TextView crossView;
    public final CharSequence hint;

    public DateButton(Context context) {
        this(context, null);
    }

    public DateButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        CharSequence text = attrs != null ? attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text") : null;
        hint = text != null ? text : "";
        dateView = new TextView(context);
        addView(dateView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        crossView = new TextView(context);
        crossView.setText("\u2715");
        addView(crossView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setDate(null);
    }

    public void setDate(Date date) {
        dateView.setText(date != null ? DateFormat.getDateInstance(DateFormat.MEDIUM).format(date) : hint);
        crossView.setVisibility(date != null ? VISIBLE : GONE);
    }

    public void setDateSelectListener(View.OnClickListener listener) {
        dateView.setOnClickListener(listener);
    }

    public void setCrossClickListener(View.OnClickListener listener) {
        crossView.setOnClickListener(listener);
    }
}
