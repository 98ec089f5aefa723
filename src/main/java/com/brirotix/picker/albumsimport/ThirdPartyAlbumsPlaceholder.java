/*
 * Shows a placeholder with a title and a body text inflated from a layout into this view; every
 * constructor runs the same setup, which finds both text views and sets a default title, so the
 * setters can be called right after construction.
 */
package com.brirotix.picker.albumsimport;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.brirotix.R;
import com.brirotix.ui.components.LinearLayout;

public class ThirdPartyAlbumsPlaceholder extends LinearLayout {

    public TextView titleView;
    public TextView textView;

    public ThirdPartyAlbumsPlaceholder(Context context) {
        super(context);
        initialize();
    }

    public ThirdPartyAlbumsPlaceholder(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize();
    }

    public ThirdPartyAlbumsPlaceholder(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize();
    }

    private void initialize() {
        inflate(getContext(), R.layout.placeholder_third_party_import, this);

        findViews();
        applyDefaultTitle();
    }

    public final void findViews() {
        titleView = (TextView) findViewById(R.id.title);
        textView = (TextView) findViewById(R.id.text);
    }

    public final void applyDefaultTitle() {
        titleView.setText(R.string.third_party_albums_placeholder_title);
    }

    /**
     * Takes a string resource id, not text; textView is found during construction, so this works
     * from then on.
     */
    public void setPlaceholderText(int textRes) {
        textView.setText(textRes);
    }

    public void setPlaceholderTitle(int titleRes) {
        titleView.setText(titleRes);
    }

}
