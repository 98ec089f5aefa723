/*
 * Styles a login button by account type: applyLoginStyle picks background, left icon, text color
 * and label, and setDrawableLeft places the icon at its intrinsic size.
 */
package com.brirotix.login.migallery;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.brirotix.R;
import com.brirotix.ui.components.Button;

import unnamed.ColorResourceCache;
import unnamed.ContextColors;

final public class GalleryLoginButton extends Button {

	public GalleryLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GalleryLoginButton(Context context) {
		super(context);
	}

	public GalleryLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	private void setDrawableLeft(int resId) {
		Drawable d = ColorResourceCache.getDrawable(getContext(), resId);
		// Passing null for the other three sides removes any top, right or bottom drawable set
		// before.
		setCompoundDrawablesWithIntrinsicBounds(d, null, null, null);
	}

	public void applyLoginStyle(int billingAccountType, boolean hasAccount) {
		// Types 0 and 1 differ only in background and icon drawables and both choose the label
		// from hasAccount; any other value, for example 7, falls to the Google style, whose label
		// ignores hasAccount.
		switch (billingAccountType) {
			case 0: {
				setBackgroundResource(R.drawable.gallery_login_button_micromax);
				setDrawableLeft(R.drawable.i_24_logos_micromax_white);
				setTextColor(ContextColors.getColor(getContext(), R.color.white));
				if (hasAccount) {
					setText(R.string.gallery_login_button_log_in);
				}
				else {
					setText(R.string.gallery_login_button_continue);
				}
			}
			break;
			case 1: {
				setBackgroundResource(R.drawable.gallery_login_button_yu);
				setDrawableLeft(R.drawable.i_24_logos_yu_white);
				setTextColor(ContextColors.getColor(getContext(), R.color.white));
				if (hasAccount) {
					setText(R.string.gallery_login_button_log_in);
				}
				else {
					setText(R.string.gallery_login_button_continue);
				}
			}
			break;
			default: {
				// Google style
				setBackgroundResource(R.drawable.gallery_login_button_google);
				setDrawableLeft(R.drawable.i_24_logos_google_color);
				setTextColor(ContextColors.getColor(getContext(), R.color.black_54));
				setText(R.string.gallery_login_button_google);
			}
			break;
		}
	}
}
