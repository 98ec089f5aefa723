/*
 * Lock icon whose top part sits shifted down by 0.285 of its height when locked and at zero when
 * unlocked, with an optional 500 ms slide between the two. The locked flag is the resting state.
 * onLayout reapplies that offset whenever no animation is active, so a change made without
 * animation shows on the next layout pass.
 */
package com.brirotix.accountsettings.security.tfa;

import android.animation.Animator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.brirotix.R;
import com.brirotix.ui.components.LinearLayout;

import unnamed.VisibilityAnimators;
import unnamed.AppViewUtils;

public final class TFALockView extends LinearLayout
{
	public ImageView topPart;
	public boolean locked;
	public Animator animator;

	public TFALockView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	private void init()
	{
		locked = false;

		inflate(getContext(), R.layout.security_lock_view, this);

		findViews();
	}

	public final void findViews()
	{
		topPart = (ImageView) AppViewUtils.findChildView(this, R.id.top_part);
	}

	public void setLocked(boolean locked, boolean animate)
	{
		if (locked)
			lock(animate);
		else
			unlock(animate);
	}

	public final void lock(boolean animate)
	{
		locked = true;

		if (!animate)
			return;

		// The animator is kept in a field so isAnimating can stop onLayout from overriding the
		// translation mid-slide.
		animator = VisibilityAnimators.createTranslationAnimator(topPart, 0, 0.285f);
		animator.setupStartValues();
		animator.setDuration(500);
		animator.start();
	}

	public final void unlock(boolean animate)
	{
		locked = false;

		if (!animate)
			return;

		animator = VisibilityAnimators.createTranslationAnimator(topPart, 0.285f, 0);
		animator.setDuration(500);
		animator.start();
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom)
	{
		super.onLayout(changed, left, top, right, bottom);

		if (!isAnimating())
		{
			// For example, with a top part 200 px tall, locked gives translationY 57 px and
			// unlocked gives 0.
			topPart.setTranslationY(locked ? 0.285f * topPart.getHeight() : 0);
		}
	}

	public final boolean isAnimating()
	{
		// isStarted also covers an animator that has started but is still in its start delay.
		return animator != null && (animator.isStarted() || animator.isRunning());
	}

	public TFALockView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

}
