/*
 * Wraps an inflated seek bar, position and duration texts, and quality widgets for a VideoPlayer.
 * While attached and shown, refreshProgress polls the player every 100 ms and maps its position
 * onto a 0 to 1000 bar. A user drag pauses that sync, previews the time under the thumb, and on
 * release reports one seek through ControlListener. PositionListener hears every progress change,
 * whether the user made it or not. The player and listeners may be set at any time, and every use
 * checks them for null.
 */
package com.brirotix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SeekBar;

import com.brirotix.R;
import com.brirotix.util.text.Text;

import unnamed.VideoPlayer;
import unnamed.Utilities;

public final class PlaybackControl extends android.widget.LinearLayout {
	public interface ControlListener {
		void onSeekRequested(long millisPos);
		void onQualityRequested();
	}

	public interface PositionListener {
		void onPositionChanged(long millisPos, boolean userSeek);
	}

	public TextView positionText, durationText, qualityLabel;
	public SeekBar seekBar;
	public View qualityChooser;
	public boolean attached, updateScheduled;
	public VideoPlayer player;
	public ControlListener controlListener;
	public PositionListener positionListener;
	public boolean seeking = false;
	/**
	 * Converts bar progress to millis as progress / max * duration: with a 200000 ms video,
	 * progress 250 of 1000 maps to 50000 ms.
	 */
	public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
		public int lastProgress;

		@Override
		public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
			// Only user drags update the preview text and lastProgress; programmatic updates from
			// refreshProgress skip both.
			if (fromUser) {
				lastProgress = progress;
				if (player != null) {
					long millisPos = (long) ((float) player.getDuration() / (float) bar.getMax()
							* progress);

					positionText.setText(
							Utilities.formatMillis(millisPos));
				}
			}

			if (positionListener != null && player != null) {
				positionListener.onPositionChanged((long) ((float) progress /
						(float) bar.getMax() * (float) player.getDuration()), fromUser);
			}
		}

		// lastProgress starts at the current progress, so a tap with no drag still seeks to where
		// the thumb already is.
		@Override
		public void onStartTrackingTouch(SeekBar bar) {
			seeking = true;
			lastProgress = bar.getProgress();
		}

		// Clearing seeking lets refreshProgress resume updating the bar and texts. The seek
		// request is sent once, with the last dragged value.
		@Override
		public void onStopTrackingTouch(SeekBar bar) {
			seeking = false;

			if (controlListener != null && player != null) {
				controlListener.onSeekRequested((long) ((float) lastProgress /
						(float) bar.getMax() * (float) player.getDuration()));
			}
		}
	};

	public PlaybackControl(Context context) {
		super(context);
		initViews(context);
	}

	public PlaybackControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public PlaybackControl(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initViews(context);
	}

	/**
	 * Runs after the scheduled delay: clears the pending flag and refreshes
	 * the displayed progress, which schedules the next update.
	 */
	private void clearScheduledUpdate() {
		updateScheduled = false;
		refreshProgress();
	}

	/**
	 * The inflated layout must contain all five ids. The bar's max of 1000 sets the resolution of
	 * both seeks and progress display.
	 */
	public final void initViews(Context context) {
		inflate(context, R.layout.video_playback_control, this);

		seekBar = (SeekBar) findViewById(R.id.video_player_progress);
		seekBar.setMax(1000);
		seekBar.setOnSeekBarChangeListener(seekListener);

		positionText = (TextView) findViewById(R.id.video_player_current_position);
		durationText = (TextView) findViewById(R.id.video_player_duration);
		durationText.setText(Utilities.formatMillis(0L));
		positionText.setText(Utilities.formatMillis(0L));

		qualityLabel = (TextView) findViewById(R.id.video_player_quality_label);
		qualityLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (controlListener != null && player != null) {
					controlListener.onQualityRequested();
				}
			}
		});

		qualityChooser = findViewById(R.id.video_player_quality_chooser);
	}

	/**
	 * Does nothing when detached or hidden, which also ends the polling chain until an attach or a
	 * visibility change calls it again. During a drag, the bar and texts are left alone so the
	 * user's preview stays.
	 */
	public final void refreshProgress() {
		if (attached && isShown()) {
			if (!seeking) {
				long position = (player != null) ? player.getCurrentPosition() : 0;
				long duration = (player != null) ? player.getDuration() : 0;

				boolean seekingWith0Duration = !seeking && duration == 0;

				if (!seekingWith0Duration) {
					// For example, position 50000 of 200000 ms gives 0.25 * 1000 = 250. A zero
					// duration, as when no player is set, leaves the bar unchanged.
					seekBar.setProgress((int) ((double) position / (double) duration * seekBar.getMax()));
				}

				positionText.setText(Utilities.formatMillis(position));
				durationText.setText(Utilities.formatMillis(duration));
			}
			// The flag keeps only one pending 100 ms callback, so repeated calls from attach and
			// visibility changes do not start parallel polling chains.
			if (!updateScheduled) {
				updateScheduled = true;
				postDelayed(new Runnable() {
					@Override
					public void run() {
						clearScheduledUpdate();
					}
				}, 100);
			}
		}
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		attached = true;
		refreshProgress();
	}

	@Override
	public void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		attached = false;
	}

	@Override
	public void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		refreshProgress();
	}

	public void setListener(ControlListener listener) {
		this.controlListener = listener;
	}

	public void setPlayer(VideoPlayer player) {
		this.player = player;
	}

	public void setPositionListener(PositionListener listener) {
		this.positionListener = listener;
	}

	public void setQualityControlEnabled(boolean enabled) {
		qualityChooser.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setQualityLabel(Text str) {
		qualityLabel.setText(str);
	}
}
