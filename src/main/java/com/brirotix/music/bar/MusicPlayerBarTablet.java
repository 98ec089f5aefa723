/*
 * A fixed player bar with a cover, artist and title, play, previous and next controls, repeat and
 * shuffle toggles, and a draggable progress bar. While attached it is registered with the
 * MusicManager, and refreshState rebuilds the whole display on each state change. A self-reposting
 * 50 ms runnable keeps the position text and seekFraction current while a track exists.
 * seekFraction is shared by the progress provider, the touch handler and the position updater:
 * during a drag the touch handler sets it, otherwise it follows the player position. Each control
 * sends a MediaActionEvents event and then issues the matching ContextHelper command.
 */
package com.brirotix.music.bar;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.ImageButton;

import com.brirotix.R;
import com.brirotix.ui.components.LinearLayout;
import com.brirotix.ui.components.MusicPlayerPlayButton;
import com.brirotix.ui.components.ProgressBar;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.ToggleButton;
import com.brirotix.ui.thumbnails.ICThumbnailView;

import unnamed.ActionRequest;
import unnamed.RepeatStep;
import unnamed.ContextHelper;
import unnamed.EventListener;
import unnamed.ListenerRegistry;
import unnamed.MediaActionEvents;
import unnamed.MusicManager;
import unnamed.MusicTrack;
import unnamed.PlaylistControl;
import unnamed.SolidColorDrawable;
import unnamed.TrackCoverRequest;
import unnamed.Utilities;
import unnamed.AppViewUtils;

public class MusicPlayerBarTablet extends LinearLayout implements PlaylistControl, EventListener {

    public MusicManager playbackController;

    public MusicPlayerPlayButton playButton;
    public ICThumbnailView coverView;
    public TextView artistView;
    public TextView titleView;
    public ProgressBar progressBar;
    public TextView currentPositionView;
    public TextView durationView;
    public ImageButton playlistButton;
    public ToggleButton repeatButton;
    public ToggleButton shuffleButton;

    /**
     * One listener serves both toggles; handleToggle tells them apart by view id.
     */
    public final CompoundButton.OnCheckedChangeListener checkedChangeListener = (buttonView, isChecked) -> handleToggle(buttonView, isChecked);

    /**
     * Fraction from 0 to 1 of the current track's duration shown by the progress bar; seekTo
     * writes it while dragging and updateSeekPosition writes it otherwise.
     */
    public float seekFraction;
    /**
     * The track seen at the last position read, used to detect a track change.
     */
    public MusicTrack lastTrack;

    public boolean attached = false;
    public boolean canBeVisible = false;
    public boolean drawn = false;
    /**
     * Keeps refreshState from starting a second polling chain; only positionUpdater clears it when
     * it stops.
     */
    public boolean positionUpdateScheduled = false;
    /**
     * Set on touch down when a track exists, cleared on touch up or cancel.
     */
    public boolean seeking = false;

    public MusicPlayerBarTablet(Context context) {
        super(context);
    }

    public MusicPlayerBarTablet(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MusicPlayerBarTablet(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onStateChanged(ListenerRegistry source) {
        if (source == playbackController)
            refreshState();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        drawn = true;
    }

    public void refreshState() {
        updateVisibility();

        MusicTrack track = playbackController.getCurrentTrack();
        if (track != null) {
            artistView.setText(track.getDisplayArtist(getResources()));
            titleView.setText(track.getDisplayTitle());
            coverView.setItem(new TrackCoverRequest(track.getTrackId()));
        }

        durationView.setText(Utilities.formatMillis(playbackController.getDuration()));

        updateSeekPosition();

        // While dragging, an ended playlist does not switch the button to the repeat state; it
        // shows pause or play instead.
        if (!seeking && playbackController.isPlaylistEnded())
            playButton.setState(MusicPlayerPlayButton.PlayState.REPEAT_PLAYLIST);
        else if (playbackController.isPlaying())
            playButton.setState(MusicPlayerPlayButton.PlayState.PAUSE);
        else
            playButton.setState(MusicPlayerPlayButton.PlayState.PLAY);

        shuffleButton.setCheckedSilently(playbackController.getPlaylist().isShuffled());
        repeatButton.setCheckedSilently(playbackController.getRepeatMode() != MusicManager.RepeatMode.NONE);

        // Polling starts only when a track exists and no poll is pending, since refreshState runs
        // on every state change.
        if (track != null && !positionUpdateScheduled) {
            positionUpdateScheduled = true;

            postDelayed(positionUpdater, 50L);
        }
    }

    private void handleToggle(final CompoundButton b, final boolean isChecked) {
        switch (b.getId()) {
            case R.id.music_player_bar_repeat:
                // Checked maps to PLAYLIST and unchecked to NONE; refreshState shows any mode
                // other than NONE as checked.
                ContextHelper.getInstance(getContext()).changeRepeatState(isChecked ? MusicManager.RepeatMode.PLAYLIST : MusicManager.RepeatMode.NONE);
                break;
            case R.id.music_player_bar_shuffle:
                ((ActionRequest) MediaActionEvents.setShuffle().advance(isChecked)).send();
                ContextHelper.getInstance(getContext()).toggleShuffle(isChecked);
                break;
        }
    }

    /**
     * Returns the player's position unless a drag is active, the player is not prepared or the
     * position is negative. In those cases it falls back to seekFraction times duration, e.g. 0.25
     * of 200000 ms gives 50000 ms. When the current track differs from lastTrack, the fallback
     * becomes 0 so a stale fraction from the previous track is not reused. lastTrack is updated on
     * every call, even when the player position is returned.
     */
    private long getUpdatedSeekPosition() {
        long playerPositionMillis = playbackController.getPosition();
        long playerDurationMillis = playbackController.getDuration();

        long seekPosition = (long) (seekFraction * playerDurationMillis);

        if (lastTrack != playbackController.getCurrentTrack()) {
            lastTrack = playbackController.getCurrentTrack();
            seekPosition = 0L;
        }

        return seeking || !playbackController.isPrepared() || playerPositionMillis < 0 ?
                seekPosition : playerPositionMillis;
    }

    public void updateSeekPosition() {
        long position = getUpdatedSeekPosition();

        // Converts the position back into the fraction the progress bar draws, e.g. 30000 ms of
        // 120000 ms gives 0.25.
        seekFraction = (float) position / playbackController.getDuration();

        currentPositionView.setText(Utilities.formatMillis(position));
    }

    public final void updateVisibility() {
        boolean visible = getVisibility() == VISIBLE;
        boolean canBeVisible = this.canBeVisible && playbackController.getCurrentTrack() != null;

        if (canBeVisible && !visible) {
            setVisibility(VISIBLE);

            // Animates in only when the parent already has a laid-out height.
            if (getParent() instanceof View && ((View) getParent()).getHeight() > 0)
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_panel_enter));
        } else if (!canBeVisible && visible) {
            if (drawn)
                startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.bottom_panel_exit));
            setVisibility(GONE);

            AppViewUtils.cancelTouchTarget(this);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // positionUpdater checks attached, so polling stops on its next tick after detach.
        attached = true;
        playbackController.add(this);
        refreshState();
    }

    @Override
    public void onDetachedFromWindow() {
        attached = false;
        playbackController.remove(this);
        super.onDetachedFromWindow();
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();

        playbackController = MusicManager.getInstance(getContext());

        playButton = findViewById(R.id.music_player_bar_play);
        coverView = findViewById(R.id.music_player_bar_cover);
        artistView = findViewById(R.id.music_player_bar_artist);
        titleView = findViewById(R.id.music_player_bar_title);
        progressBar = findViewById(R.id.music_player_bar_progress);
        currentPositionView = findViewById(R.id.music_player_bar_current_position);
        durationView = findViewById(R.id.music_player_bar_duration);
        playlistButton = findViewById(R.id.music_player_bar_playlist);
        repeatButton =  findViewById(R.id.music_player_bar_repeat);
        shuffleButton =  findViewById(R.id.music_player_bar_shuffle);

        findViewById(R.id.music_player_bar_previous).setOnClickListener(controlClickListener);
        findViewById(R.id.music_player_bar_next).setOnClickListener(controlClickListener);
        playButton.setOnClickListener(controlClickListener);
        playlistButton.setOnClickListener(controlClickListener);
        repeatButton.setOnCheckedChangeListener(checkedChangeListener);
        shuffleButton.setOnCheckedChangeListener(checkedChangeListener);

        progressBar.setOnTouchListener(new OnTouchListener() {
            public final void seekTo(float x) {
                // Usable track width, excluding the progress bar's horizontal padding.
                int progressWidth = progressBar.getWidth() - progressBar.getPaddingLeft() - progressBar.getPaddingRight();

                // Clamped to 0..1, e.g. left padding 10, usable width 200 and x 110 give 0.5; any
                // touch left of the padding gives 0.
                seekFraction = Math.max(0, Math.min(1, (x - progressBar.getPaddingLeft()) / progressWidth));
                currentPositionView.setText(Utilities.formatMillis((long) (seekFraction * playbackController.getDuration())));
            }

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A drag starts only when a track is loaded; otherwise move and up events
                        // are ignored because seeking stays false.
                        if (playbackController.getCurrentTrack() != null) {
                            seeking = true;
                            seekTo(event.getX());
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (seeking)
                            seekTo(event.getX());
                        break;
                    case MotionEvent.ACTION_UP:
                        if (seeking) {
                            ((ActionRequest) ((RepeatStep) MediaActionEvents.scrub().withDuration(playbackController.getDuration()))
                                    .advance(playbackController.getPlaylist().isShuffled()))
                                    .send();
                            // The seek target is the final fraction times the duration; seeking is
                            // cleared afterwards so the position updater follows the player again.
                            ContextHelper.getInstance(getContext()).seekCurrentTrack((long) (seekFraction * playbackController.getDuration()));
                            seeking = false;
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        seeking = false;
                        break;
                }

                // Consuming every event keeps the move, up and cancel events coming to this
                // listener.
                return true;
            }
        });
        progressBar.setProgressProvider(new ProgressBar.ProgressProvider() {
            @Override
            public float getFraction() {
                return seekFraction;
            }
        });

        progressBar.setProgressDrawable(new SolidColorDrawable(getContext().getResources().getColor(R.color.green)));
        progressBar.setCustomBackgroundDrawable(new SolidColorDrawable(getContext().getResources().getColor(R.color.gray_80)));
        progressBar.setTipDrawable(getResources().getDrawable(R.drawable.now_playing_progress_indicator));
    }

    @Override
    public void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);

        // Once hidden, the exit animation is skipped until the bar has been drawn again.
        if (visibility != VISIBLE)
            drawn = false;
    }

    @Override
    public void setCanBeVisible(boolean canBeVisible) {
        if (this.canBeVisible != canBeVisible) {
            this.canBeVisible = canBeVisible;
            updateVisibility();
        }
    }

    @Override
    public void setOnPlaylistClickListener(OnClickListener listener) {
        playlistButton.setOnClickListener(listener);
    }

    @Override
    public void setPlaylistVisible(boolean visible) {
        playlistButton.setActivated(visible);
    }

    public final OnClickListener controlClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.music_player_bar_play:
                    // The action follows the state refreshState last gave the button, not a fresh
                    // query of the player.
                    switch (playButton.getState()) {
                        case PLAY:
                            ((ActionRequest) ((RepeatStep) MediaActionEvents.playTrack().withDuration(playbackController.getDuration()))
                                    .advance(playbackController.getPlaylist().isShuffled()))
                                    .send();
                            ContextHelper.getInstance(getContext()).resumePlayback();
                            break;
                        case PAUSE:
                            ((ActionRequest) ((RepeatStep) MediaActionEvents.pause().withDuration(playbackController.getDuration()))
                                    .advance(playbackController.getPlaylist().isShuffled()))
                                    .send();
                            ContextHelper.getInstance(getContext()).pausePlayback();
                            break;
                        case REPEAT_PLAYLIST:
                            ContextHelper.getInstance(getContext()).repeatPlaylist();
                            break;
                    }
                    break;
                case R.id.music_player_bar_previous:
                    ((ActionRequest) ((RepeatStep) MediaActionEvents.previousTrack().withDuration(playbackController.getDuration()))
                            .advance(playbackController.getPlaylist().isShuffled()))
                            .send();
                    ContextHelper.getInstance(getContext()).previousTrack();
                    break;
                case R.id.music_player_bar_next:
                    ((ActionRequest) ((RepeatStep) MediaActionEvents.nextTrack().withDuration(playbackController.getDuration()))
                            .advance(playbackController.getPlaylist().isShuffled()))
                            .send();
                    ContextHelper.getInstance(getContext()).nextTrack();
                    break;
            }
        }
    };

    public final Runnable positionUpdater = new Runnable() {
        @Override
        public void run() {
            // Stops when detached or when no track remains; clearing the flag lets the next
            // refreshState restart polling.
            if (!attached || playbackController.getCurrentTrack() == null) {
                positionUpdateScheduled = false;
                return;
            }

            updateSeekPosition();
            postDelayed(this, 50L);
        }
    };
}
