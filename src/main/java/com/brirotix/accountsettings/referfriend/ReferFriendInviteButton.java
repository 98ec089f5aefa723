/*
 * Invite button that inflates its own layout and, while an invite is running, swaps its title for
 * a progress indicator.
 */
package com.brirotix.accountsettings.referfriend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.LinearLayout;

import unnamed.AppViewUtils;

public final class ReferFriendInviteButton extends LinearLayout
{
	public View inviteTitle;
	public View inviteProgress;

	public ReferFriendInviteButton(Context context)
	{
		super(context);
		init();
	}

	public ReferFriendInviteButton(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ReferFriendInviteButton(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		inflate(getContext(), R.layout.refer_friend_invite_button, this);

		findViews();
	}

	public final void findViews()
	{
		inviteTitle = AppViewUtils.findChildView(this, R.id.refer_fiend_invite_title);
		inviteProgress = AppViewUtils.findChildView(this, R.id.refer_fiend_invite_progress);
	}

	/**
	 * While inviting, the button is disabled so it cannot be tapped again, the title is removed
	 * from layout and the progress is shown. Passing false reverses all three.
	 */
	public void setInviting(boolean inviting)
	{
		setEnabled(!inviting);
		inviteTitle.setVisibility(inviting ? View.GONE : View.VISIBLE);
		inviteProgress.setVisibility(inviting ? View.VISIBLE : View.GONE);
	}
}
