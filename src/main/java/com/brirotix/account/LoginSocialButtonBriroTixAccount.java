/*
 * Builds a clickable login button from its own layout with a phone-style foreground, whatever the
 * device, and takes its icon and label from the same styleable the other social button uses.
 * setActivated toggles between the icon and a progress view.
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
import unnamed.ColorResourceCache;

public class LoginSocialButtonBriroTixAccount extends FrameLayout {
    public View progressView;
    public ImageView iconView;

    public LoginSocialButtonBriroTixAccount(Context context) {
        super(context);
        initView(null, 0);
    }

    public LoginSocialButtonBriroTixAccount(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs, 0);
    }

    public LoginSocialButtonBriroTixAccount(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs, defStyle);
    }

    /**
     * All constructors call this. The layout is inflated first so that the lookups below find its
     * views. Without attrs the icon and label keep whatever the layout defines.
     */
    public final void initView(AttributeSet attrs, int defStyle) {
        inflate(getContext(), R.layout.login_social_button_brirotix, this);
        setClickable(true);
        setForeground(getResources().getDrawable(R.drawable.login_social_button_foreground_phone));

        progressView = findViewById(R.id.login_social_button_progress);
        iconView = (ImageView) findViewById(R.id.login_social_button_icon);

        if (attrs != null) {
            final TypedArray a = getContext().obtainStyledAttributes(attrs, ContentTypeStyleables.LoginSocialButton, defStyle, 0);
            // The icon resource is read from index 0 and the label from index 1. A 0 id means no
            // icon attribute, so the layout's image is kept.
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
        // Activated shows progress and hides the icon, and deactivated does the reverse. GONE
        // removes the hidden view from layout.
        progressView.setVisibility(activated ? View.VISIBLE : View.GONE);
        iconView.setVisibility(activated ? View.GONE : View.VISIBLE);
    }
}
