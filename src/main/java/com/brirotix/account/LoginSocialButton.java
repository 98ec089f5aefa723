/*
 * Builds a clickable login button by inflating a fixed layout into itself, choosing a foreground
 * drawable by whether the device is a tablet, and filling the icon and label from XML attributes.
 * setActivated(true) swaps the icon for a progress view, and setActivated(false) swaps them back.
 */
package com.brirotix.account;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.ui.components.FrameLayout;
import com.brirotix.ui.components.TextView;

import unnamed.ContentTypeStyleables;
import unnamed.Utilities;
import unnamed.ColorResourceCache;

public class LoginSocialButton extends FrameLayout {
    public View progressView;
    public ImageView iconView;

    public LoginSocialButton(Context context) {
        super(context);
        initView(null, 0);
    }

    public LoginSocialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public LoginSocialButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    /**
     * Every constructor runs this. Inflation must come before the findViewById calls, because the
     * progress, icon and label views exist only once the layout is attached. With null attrs, as
     * from the one-argument constructor, no icon or label is set and the layout's own content
     * stays.
     */
    public final void initView(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.login_social_button, this);
        setClickable(true);
        setForeground(getResources().getDrawable(
                Utilities.isTablet() ? R.drawable.login_social_button_foreground : R.drawable.login_social_button_foreground_phone));

        progressView = findViewById(R.id.login_social_button_progress);
        iconView = (ImageView) findViewById(R.id.login_social_button_icon);

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, ContentTypeStyleables.LoginSocialButton, defStyle, 0);
            // Index 0 of the styleable holds the icon resource and index 1 the label. A missing
            // icon reads as 0 and leaves the layout's image in place.
            int iconResId = a.getResourceId(0, 0);
            if (iconResId != 0) {
                iconView.setImageDrawable(ColorResourceCache.getDrawable(getContext(), iconResId));
            }
            ((TextView) findViewById(R.id.login_social_button_label)).setText(a.getString(1));
            a.recycle();
        }
    }

    @Override
    public void setActivated(boolean activated) {
        super.setActivated(activated);
        // The progress view and the icon always end up in opposite states. GONE rather than
        // INVISIBLE frees the hidden view's space in the layout.
        progressView.setVisibility(activated ? View.VISIBLE : View.GONE);
        iconView.setVisibility(activated ? View.GONE : View.VISIBLE);
    }
}
