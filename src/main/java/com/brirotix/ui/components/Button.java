package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.brirotix.util.text.Text;

import unnamed.AppViewUtils;

/**
 * Button that applies the app's view attributes (typeface style, remote-config or html text).
 */
public class Button extends android.widget.Button {

    public Button(Context context) {
        super(context);
    }

    public Button(Context context, AttributeSet attrs) {
        super(context, attrs);
        AppViewUtils.applyAttributes(this, attrs, 0);
    }

    public Button(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        AppViewUtils.applyAttributes(this, attrs, defStyle);
    }

    /**
     * Sets the text from a string resource, as the app's TextView does.
     */
    public void setTextResource(int resId) {
        setText(resId);
    }

    /**
     * Sets the text from a text holder, resolved for this view's context; null clears it.
     */
    public void setText(Text text) {
        setText(text != null ? text.resolve(getContext()) : null);
    }
}
