/*
 * Clickable view whose PlayState maps onto two custom drawable states, so a state-list background
 * can show play, pause or repeat artwork.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import com.brirotix.R;

public class MusicPlayerPlayButton extends CustomStateView {

	public MusicPlayerPlayButton(Context context) {
		super(context);

		setClickable(true);
	}

	public PlayState state = PlayState.PLAY;

	public final synchronized PlayState getState() {
		return state;
	}

	/**
	 * Only a real change touches the view states: PAUSE sets just state_pause, REPEAT_PLAYLIST
	 * sets just state_repeat, and PLAY clears both. Assigning the public field directly skips this
	 * mapping.
	 */
	public final synchronized void setState(PlayState state) {
		if (this.state == state) {
			return;
		}

		this.state = state;

		switch (state) {
			case PAUSE:
				setCustomState(R.attr.state_pause, true);
				setCustomState(R.attr.state_repeat, false);
				break;
			case REPEAT_PLAYLIST:
				setCustomState(R.attr.state_pause, false);
				setCustomState(R.attr.state_repeat, true);
				break;
			default:
				setCustomState(R.attr.state_pause, false);
				setCustomState(R.attr.state_repeat, false);
				break;
		}
	}

	public MusicPlayerPlayButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		setClickable(true);
	}

	public MusicPlayerPlayButton(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setClickable(true);
	}

	public enum PlayState {
		PLAY, PAUSE, REPEAT_PLAYLIST
	}
}
