/*
 * Shows the account's user header: background and avatar images, an avatar initial, a name and an
 * email, all filled in by callers through setters. Every constructor runs init, which inflates the
 * layout into this view, caches its children, focuses the name view and wires the edit-avatar
 * button. Taps on that button go to an optional listener field that callers may set at any time,
 * and they are dropped while it is null. The setters dereference the cached fields, so they rely
 * on init having run.
 */
package com.brirotix.accountsettings.items.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.ui.components.RelativeLayout;
import com.brirotix.ui.components.TextView;

import unnamed.AppViewUtils;

public class AccountSettingsUserInfoView extends RelativeLayout
{
	public ImageView backgroundImage;
	public ImageView avatarImage;
	public View      avatarView;
	public TextView  avatarName;
	public TextView  editAvatarButton;
	public TextView  userName;
	public TextView  userEmail;

	public OnClickListener onEditAvatarClickListener;

	public AccountSettingsUserInfoView(Context context)
	{
		super(context);
		init();
	}

	public AccountSettingsUserInfoView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public AccountSettingsUserInfoView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * The order matters: the layout must be inflated before findViews looks up children, and
	 * focusUserName and setClickListeners use fields that findViews fills.
	 */
	public final void init()
	{
		RelativeLayout.inflate(getContext(), R.layout.account_settings_user_info, this);

		findViews();
		focusUserName();
		setClickListeners();
	}

	public final void findViews()
	{
		backgroundImage = (ImageView) AppViewUtils.findChildView(this, R.id.background_image);
		avatarView = AppViewUtils.findChildView(this, R.id.avatar_view);
		avatarImage = (ImageView) AppViewUtils.findChildView(this, R.id.avatar_image);
		avatarName = (TextView) AppViewUtils.findChildView(this, R.id.avatar_name);
		editAvatarButton = (TextView) AppViewUtils.findChildView(this, R.id.edit_avatar_button);
		userName = (TextView) AppViewUtils.findChildView(this, R.id.user_name);
		userEmail = (TextView) AppViewUtils.findChildView(this, R.id.user_email);
	}

	public final void setClickListeners()
	{
		// The lambda reads the listener field at tap time, so a listener set after construction
		// still receives taps.
		editAvatarButton.setOnClickListener(v -> dispatchEditAvatarClick(v));
	}

	public final void focusUserName()
	{
		userName.requestFocus();
	}

	public final void dispatchEditAvatarClick(View v)
	{
		if (this.onEditAvatarClickListener != null)
			this.onEditAvatarClickListener.onClick(v);
	}

	/**
	 * The avatar text is the first character of firstName only when showUserNameAvatar is true and
	 * firstName is non-empty, otherwise it is cleared to "". For example, ("Ann", "Ann Lee", true)
	 * shows "A" and "Ann Lee", while ("", "Ann Lee", true) shows an empty avatar text.
	 */
	public void setUserName(String firstName, String name, boolean showUserNameAvatar)
	{
		String avatarText = "";
		if (showUserNameAvatar && !TextUtils.isEmpty(firstName))
			avatarText = firstName.substring(0, 1);

		avatarName.setText(avatarText);
		userName.setText(name);
	}

	public void setUserEmail(String userEmail)
	{
		this.userEmail.setText(userEmail);
	}

	public String getUserEmail()
	{
		return userEmail.getText().toString();
	}

	public void setAvatarImage(Bitmap avatarImage, Bitmap backgroundImage)
	{
		this.avatarImage.setImageBitmap(avatarImage);

		this.backgroundImage.setImageBitmap(backgroundImage);
	}

	/**
	 * The background image is not faded, so only the foreground parts change alpha.
	 */
	public void setComponentsAlpha(float alpha)
	{
		avatarView.setAlpha(alpha);
		editAvatarButton.setAlpha(alpha);
		userName.setAlpha(alpha);
		userEmail.setAlpha(alpha);
	}

	public void setOnEditAvatarClickListener(OnClickListener onEditAvatarClickListener)
	{
		this.onEditAvatarClickListener = onEditAvatarClickListener;
	}

	public void setEditAvatarVisible(boolean visible)
	{
		// GONE rather than INVISIBLE, so the hidden button takes no layout space.
		editAvatarButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
