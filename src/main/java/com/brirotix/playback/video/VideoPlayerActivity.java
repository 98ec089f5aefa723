/*
 * Plays the video named by the intent's data URI full screen, with a custom control bar, an
 * optional slow-motion range, a quality chooser and a platform media session. onCreate finds the
 * views, builds three fade animators and a VideoPlayer, and registers a listener that handles
 * errors, buffering delays, source selection and state changes. It then loads the sources off the
 * main thread and passes them to the player. Resume settings (start position, slow-motion range
 * and factor) are read through VideoLoader on a fresh start and saved in onStop, keyed by the URI.
 * Player state across recreation goes through the instance-state bundle. Playback speed is
 * recomputed whenever the position, range or factor changes: inside the range it is 1/2^factor,
 * elsewhere normal speed.
 */
package com.brirotix.playback.video;

import android.animation.Animator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import unnamed.Format;
import unnamed.PlaybackPlayer;
import unnamed.HttpSource;
import com.brirotix.R;
import com.brirotix.decoder.MediaInfo;
import com.brirotix.notification.NotificationActivity;
import com.brirotix.ui.components.PlaybackControl;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.components.video.PlayPauseButton;
import com.brirotix.ui.components.video.RangeSeekBar;
import com.brirotix.util.text.Text;

import java.util.List;
import java.util.Locale;

import unnamed.ActionRequest;
import unnamed.VisibilityAnimators;
import unnamed.ApiProvider;
import unnamed.AppLog;
import unnamed.BackgroundHandler;
import unnamed.BitrateProfile;
import unnamed.DecoderClient;
import unnamed.FadeAnimator;
import unnamed.IoScheduler;
import unnamed.AndroidSchedulers;
import unnamed.MediaActionEvents;
import unnamed.MediaDecodeTask;
import unnamed.BitrateProfileStep;
import unnamed.MediaSourceLoader;
import unnamed.MediaSourceRequest;
import unnamed.PlaybackContext;
import unnamed.PlayerBuildTask;
import unnamed.PreviewTask;
import unnamed.QualityDialog;
import unnamed.ServiceLocator;
import unnamed.SlowFactorDialog;
import unnamed.VideoLoader;
import unnamed.VideoPlayer;
import unnamed.AppViewUtils;

public final class VideoPlayerActivity extends NotificationActivity implements QualityDialog.QualitySelectionListener, SlowFactorDialog.SpeedSelectionListener {
    private final static String TAG = "VideoPlayerActivity";
    /**
     * Handed to every MediaSourceLoader built by createStreamRequest; onDestroy calls connect on
     * it after the super call.
     */
    public final DecoderClient disposables = new DecoderClient(this);
    public View speedChooser;
    public TextView speedLabel;
    public PlaybackControl playbackControl;
    public FrameLayout videoFrame;
    public RangeSeekBar speedRange;
    public PlayPauseButton playPauseButton;
    public ProgressBar preparingSpinner;
    public MediaSession mediaSession;
    public FadeAnimator playButtonVisibility;
    public FadeAnimator controlsVisibility;
    public FadeAnimator actionBarVisibility;
    /**
     * Makes sure the PlayerBuildTask is posted once per activity instance, on the first
     * STATE_READY.
     */
    public boolean playbackStarted;
    public VideoPlayer streamPlayer;
    /**
     * An exponent, not a divisor: the speed is 1/2^factor, so the default 1 means half speed and
     * the label "SPEED: 1/2".
     */
    public int slowMotionFactor = 1;
    /**
     * Moving a range thumb re-checks whether the current position now falls inside the slowed
     * range.
     */
    public final RangeSeekBar.OnRangeSeekBarChangeListener speedRangeListener = new RangeSeekBar.OnRangeSeekBarChangeListener() {
        @Override
        public void onRangeChanged() {
            updatePlaybackSpeed(streamPlayer.getCurrentPosition(), streamPlayer.getDuration());
        }
    };
    /**
     * The refresh flag is not used; only the reported position and the player's duration decide
     * the speed.
     */
    public final PlaybackControl.PositionListener positionListener = new PlaybackControl.PositionListener() {
        @Override
        public void onPositionChanged(long pos, boolean refresh) {
            long duration = streamPlayer.getDuration();
            VideoPlayerActivity.this.updatePlaybackSpeed(pos, duration);
        }
    };

    public VideoLoader loader;

    /**
     * Carried through the instance-state bundle, so the playback error dialog appears at most
     * once, even across rotation.
     */
    public boolean errorDialogShown = false;

    // Highest selectable slow-motion exponent (1/8 speed).
    public final int getSlowMotionExponent() {
        // 8 is 2^3, so this returns 3 and the speed chooser offers exponents up to 3.
        return Math.getExponent(8f);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created before the content view because loadSettings and requestLoad depend on it.
        loader = new VideoLoader(this);
        setContentView(R.layout.video_stream_player);
        playbackControl = findViewById(R.id.video_control);
        preparingSpinner = findViewById(R.id.video_preparing_spinner);
        videoFrame = findViewById(R.id.video_frame);
        speedLabel = findViewById(R.id.video_speed_label);
        speedRange = findViewById(R.id.video_speed_range);
        speedChooser = findViewById(R.id.video_player_speed_chooser);
        playPauseButton = findViewById(R.id.video_play_pause_button);

        ActionBar actionBar = (ActionBar) AppViewUtils.findActivityView(this, R.id.action_bar);
        setupActionBar(actionBar);
        setupListeners();
        // All three animators start hidden and fade over 300 ms; setControlsVisible drives them
        // together.
        actionBarVisibility = new FadeAnimator(actionBar, false)
                .setDuration(300)
                .setAnimatorFactory(b -> VisibilityAnimators.fade(actionBar, 0, b ? 1 : 0));
        controlsVisibility = new FadeAnimator(playbackControl, false)
                .setDuration(300)
                .setAnimatorFactory(this::fadePlaybackControl);
        playButtonVisibility = new FadeAnimator(playPauseButton, false)
                .setDuration(300)
                .setAnimatorFactory(this::fadePlayPauseButton);

        // Built after every view lookup because the listener below touches playPauseButton,
        // preparingSpinner and the speed controls.
        streamPlayer = new VideoPlayer(this, (VideoSurfaceView) AppViewUtils.findActivityView(this, R.id.video_player_surface));

        streamPlayer.addListener(new VideoPlayer.PlayerListener() {

            @Override
            public void onError2(Exception e) {
                AppLog.error(TAG, "onError(): resumed=%s streamPlayer=%s", e, VideoPlayerActivity.this.isResumed2(), streamPlayer);
                // The error task is posted even when the activity is not resumed; only the dialogs
                // depend on the resumed state.
                BackgroundHandler.getInstance().post(new PreviewTask(getApplicationContext(), VideoPlayerActivity.this.streamPlayer, PlaybackContext.defaultError()));
                if (VideoPlayerActivity.this.isResumed2()) {
                    // An HTTP data-source failure, thrown directly or as the cause, gets the
                    // connection dialog each time, while any other error gets the playback dialog
                    // once.
                    if (e instanceof HttpSource.HttpDataSourceException || e.getCause() instanceof HttpSource.HttpDataSourceException) {
                        showConnectionError();
                    } else {
                        if (!errorDialogShown) {
                            showPlaybackError();
                        }
                    }
                }
            }

            @Override
            public void onPosition(long bufferingDelayMs) {
                AppLog.warn(TAG, "onBufferingDelay(): bufferingDelayMs=%s", bufferingDelayMs);
                // Each reported buffering delay is logged and posted as its own background task
                // with the delay in milliseconds.
                BackgroundHandler.getInstance().post(new MediaDecodeTask(getApplicationContext(), VideoPlayerActivity.this.streamPlayer, bufferingDelayMs));
            }

            @Override
            public void onSourceSelected(MediaSourceRequest request) {
                // Quality selection is offered only for sources of request type 2.
                playbackControl.setQualityControlEnabled(request.getType() == 2);

                MediaInfo mediaInfo = request.getMediaInfo();
                // Either test can qualify the media as slow-motion material: for example, a live
                // item at 120 passes the frame-rate test and one at 60 does not. The controls
                // appear only if the player also supports the flag.
                boolean isSlowMotion = (mediaInfo.isLive() && mediaInfo.getFrameRate() >= 100) || (mediaInfo.isPlayable() && mediaInfo.getPixelAspectRatio() >= 100);
                applySpeedControlsVisibility(streamPlayer.supportsFlag() && isSlowMotion);
            }

            @Override
            public void onPlayerStateChanged(boolean playing, int state) {
                playPauseButton.setIsPlaying(playing);
                // The spinner covers both idle and buffering; ready and ended hide it.
                boolean preparing = state == PlaybackPlayer.STATE_IDLE || state == PlaybackPlayer.STATE_BUFFERING;
                preparingSpinner.setVisibility(preparing ? View.VISIBLE : View.GONE);

                if (state == PlaybackPlayer.STATE_ENDED) {
                    // On reaching the end a value is stored under "VideoPlaybackFinished" and the
                    // screen closes; the media session is still refreshed below.
                    ServiceLocator.from(VideoPlayerActivity.this).getSettings().putLong("VideoPlaybackFinished", 1000L);
                    finish();
                }

                updateMediaSession();

                if (state == PlaybackPlayer.STATE_READY && !playbackStarted) {
                    playbackStarted = true;
                    BackgroundHandler.getInstance().post(new PlayerBuildTask(getApplicationContext(), streamPlayer));
                }
            }
        });
        playbackControl.setPlayer(streamPlayer);

        // Fresh start only: playback begins automatically and the saved resume settings are
        // applied once they load. On recreation, onRestoreInstanceState restores the player
        // instead.
        if (savedInstanceState == null) {
            streamPlayer.setPlaying(true);
            loader.loadSettings(getIntent().getData())
                    .subscribe(this::applyLoadSettings);
        }

        // Runs on every onCreate, recreation included. The load happens on the IO scheduler and
        // setMediaItems is called on the main thread.
        createStreamRequest().loadSources()
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(streamPlayer::setMediaItems);

        if (savedInstanceState != null) {
            // On recreation the saved label replaces the "auto" default set by the field
            // initializer.
            qualityLabel = savedInstanceState.getParcelable("qualityLabel");
            playbackControl.setQualityLabel(qualityLabel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after super.onDestroy; the media session is released and cleared so it is not
        // reused.
        disposables.connect();
        if (mediaSession != null) {
            mediaSession.release();
            mediaSession = null;
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Makes later getIntent calls, such as the save in onStop and createStreamRequest, use the
        // newest URI.
        setIntent(intent);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // These saved values replace the defaults applied in onCreate, since
        // onRestoreInstanceState runs after onStart.
        streamPlayer.setPlaying(savedInstanceState.getBoolean("playWhenReady"));
        streamPlayer.seekTo(savedInstanceState.getLong("playbackPositionMs"));
        streamPlayer.setTargetBitrate(savedInstanceState.getInt("selectedVideoBitrate"));
        errorDialogShown = savedInstanceState.getBoolean("errorDialogIsShowed");
        slowMotionFactor = savedInstanceState.getInt("slowMotionFactor");
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // True only for a configuration change while the player is active, so a restore for any
        // other reason starts paused.
        outState.putBoolean("playWhenReady", isChangingConfigurations() && streamPlayer.isActiveFor(1));
        outState.putLong("playbackPositionMs", streamPlayer.getCurrentPosition());
        outState.putInt("selectedVideoBitrate", streamPlayer.getTargetBitrate());
        outState.putInt("slowMotionFactor", slowMotionFactor);
        outState.putBoolean("errorDialogIsShowed", errorDialogShown);
        outState.putParcelable("qualityLabel", qualityLabel);
    }

    @Override
    public void onStart() {
        super.onStart();
        streamPlayer.start();
        // Controls are shown when the player is not playing and hidden while it plays.
        setControlsVisible(!streamPlayer.isPlaying());
    }

    @Override
    public void onStop() {
        super.onStop();
        // Saves resume settings keyed by the current URI, while the player still knows the
        // duration.
        requestLoad(getIntent().getData());
        // Stops only after the resume point is saved, then refreshes the session so its active
        // flag follows isStarted.
        streamPlayer.stop();
        updateMediaSession();

        // A rotation keeps the play-when-ready intent; a real stop pauses the player.
        if (!isChangingConfigurations()) {
            streamPlayer.setPlaying(false);
        }
    }

    @Override
    public void onSpeedSelected(int slowFactor) {
        AppLog.info(TAG, "speed selected: slowFactor=%d", slowFactor);
        setSlowMotionFactor(slowFactor);
    }

    public final void setupActionBar(ActionBar actionBar) {
        actionBar.setAutoHide(false);
        actionBar.showDefaultState();
        actionBar.setNavigationIcon(R.drawable.i_24_nav_back, R.color.white);
        // Resource 0 clears the action bar background so it overlays the video.
        actionBar.setBackgroundResource(0);
        actionBar.setNavigationBtnClickListener(this::onNavigationClicked);
        actionBar.reset();
    }

    public void setupListeners() {
        playPauseButton.setOnClickListener(this::onPlayPauseClicked);
        videoFrame.setOnClickListener(this::onVideoFrameClicked);
        videoFrame.setOnSystemUiVisibilityChangeListener(this::onSystemUiVisibilityChanged);
        playbackControl.setPositionListener(positionListener);
        playbackControl.setListener(new PlaybackControl.ControlListener() {
            @Override
            public void onSeekRequested(long pos) {
                streamPlayer.seekTo(pos);
            }

            @Override
            public void onQualityRequested() {
                showQualityChooser();
            }
        });
        speedRange.setOnRangeSeekBarChangeListener(speedRangeListener);
        speedChooser.setActivated(false);
        speedChooser.setOnClickListener(this::onSpeedChooserClicked);

        // The speed controls stay hidden until onSourceSelected finds a qualifying source.
        applySpeedControlsVisibility(false);
    }

    private void applyLoadSettings(VideoLoader.LoadSettings settings) throws Exception {
        // Applied on the main thread after the loader delivers settings saved by an earlier
        // requestLoad for the same URI.
        streamPlayer.seekTo(settings.startPosition);
        speedRange.setRangeValues(settings.minRange, settings.maxRange);
        setSlowMotionFactor(settings.factor);
    }

    private void onNavigationClicked(View view) {
        finish();
    }

    public final void requestLoad(Uri uri) {
        // The resume point is reset to 0 when the position is within 10% or 15 s of the end, under
        // 15 s from the start, or playback has ended.
        long pos = streamPlayer.getCurrentPosition();
        long duration = streamPlayer.getDuration();
        // Restart from the beginning next time when near either end or already finished.
        if (pos >= duration * .9 || duration - pos < 15000 ||
                pos < 15 * 1000 ||
                streamPlayer.getPlaybackState() == PlaybackPlayer.STATE_ENDED) {
            // For example, with a 600000 ms duration, 550000 ms resets (over 540000) and so does
            // 10000 ms (under 15000), while 300000 ms is kept.
            pos = 0;
        }

        VideoLoader.LoadSettings settings = new VideoLoader.LoadSettings();
        settings.startPosition = pos;
        settings.minRange = speedRange.getMinValue();
        settings.maxRange = speedRange.getMaxValue();
        settings.factor = slowMotionFactor;

        loader.saveSettings(uri, settings);
    }

    private void onPlayPauseClicked(android.view.View v) {
        // The new state is the opposite of what the button shows. Starting playback hides the
        // controls; pausing leaves them as they are.
        boolean playing = !playPauseButton.isPlaying();
        streamPlayer.setPlaying(playing);

        if (playing) {
            setControlsVisible(false);
        }
    }

    private void onVideoFrameClicked(View v) {
        // A tap toggles the controls, using the action bar's visibility as the current state.
        setControlsVisible(!isActionBarVisible());
    }

    private void onSystemUiVisibilityChanged(int visibility) {
        // When the system bars come back (fullscreen flag cleared), the controls are shown so they
        // match.
        if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
            AppLog.debug(TAG, "system ui visibility changed to " + visibility + " - showing controls");
            setControlsVisible(true);
        }
    }

    public final boolean isActionBarVisible() {
        return actionBarVisibility.isVisible();
    }

    public final void setControlsVisible(boolean visible) {
        // Visibility changes are animated only once isInitialized reports true; before that they
        // apply instantly.
        boolean animated = isInitialized();
        actionBarVisibility.setVisible(visible, animated);
        controlsVisibility.setVisible(visible, animated);
        playButtonVisibility.setVisible(visible, animated);

        // Hiding the controls also enters sticky immersive mode; showing them clears all flags and
        // brings back the system bars.
        int flags = visible ? 0 : View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        videoFrame.setSystemUiVisibility(flags);
    }

    public final void showConnectionError() {
        AlertDialog.Builder connectionErrorBuilder = new AlertDialog.Builder(this);
        connectionErrorBuilder.setMessage(R.string.video_player_connection_error);
        connectionErrorBuilder.setNeutralButton(R.string.video_player_connection_error_ok,
                (dialog, which) -> onConnectionErrorDismissed(dialog, which));
        // Not cancelable, so the only way out is the button, which closes the player.
        connectionErrorBuilder.setCancelable(false);
        AlertDialog connectionError = connectionErrorBuilder.create();
        connectionError.show();
    }

    private void onConnectionErrorDismissed(DialogInterface dialog, int which) {
        finish();
    }

    public final void showPlaybackError() {
        // Repeated errors do not stack dialogs; the flag is set before the dialog is shown.
        if (errorDialogShown) {
            return;
        }

        errorDialogShown = true;
        AlertDialog.Builder playbackErrorBuilder;
        // The styled builder is used only on API 21 and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            playbackErrorBuilder = new AlertDialog.Builder(this, R.style.AlertDialogStyle);
        } else {
            playbackErrorBuilder = new AlertDialog.Builder(this);
        }
        playbackErrorBuilder.setMessage(R.string.video_player_error);
        playbackErrorBuilder.setNeutralButton(R.string.video_player_error_ok,
                (dialog, which) -> onPlaybackErrorDismissed(dialog, which));
        playbackErrorBuilder.setCancelable(false);
        AlertDialog playbackError = playbackErrorBuilder.create();
        playbackError.show();
    }

    private void onPlaybackErrorDismissed(DialogInterface dialog, int which) {
        finish();
    }

    public final void showQualityChooser() {
        if (!isNotSupported()) {
            return;
        }

        // bitrates[i] matches the i-th video track, giving the dialog one entry per track.
        List<Format> formats = streamPlayer.getVideoTracks();
        int count = formats.size();
        int[] bitrates = new int[count];
        for (int i = 0; i < count; ++i) {
            bitrates[i] = formats.get(i).bitrate;
        }

        // The current target bitrate is passed as the selection; the choice returns through
        // onQualitySelected.
        QualityDialog.createWithBitrates(bitrates, streamPlayer.getTargetBitrate())
                .show(getSupportFragmentManager(), null);
    }

    public final void showSpeedChooser() {
        int maxExponent = getSlowMotionExponent();
        int selectedExponent = slowMotionFactor;
        // Offers exponents up to 3 with the current factor preselected; the choice returns through
        // onSpeedSelected.
        SlowFactorDialog.newInstance(maxExponent, selectedExponent)
                .show(getSupportFragmentManager(), null);
    }

    private void onSpeedChooserClicked(View view) {
        showSpeedChooser();
    }

    public final void setSlowMotionFactor(int factor) {
        // Selecting the current factor again changes nothing.
        if (slowMotionFactor != factor) {
            slowMotionFactor = factor;

            // The speed is recomputed at the current position so a new factor takes effect right
            // away if playback is inside the range.
            updatePlaybackSpeed(streamPlayer.getCurrentPosition(), streamPlayer.getDuration());
            updateSpeedLabel();
        }
    }

    private Animator fadePlaybackControl(Boolean visible) {
        float alpha = visible ? 1f : 0f;
        return VisibilityAnimators.fade(playbackControl, 0, alpha);
    }

    private Animator fadePlayPauseButton(Boolean visible) {
        float alpha = visible ? 1f : 0f;
        return VisibilityAnimators.fade(playPauseButton, 0, alpha);
    }

    public final void updateMediaSession() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (mediaSession == null) {
                // Created lazily on the first update. Its play and pause callbacks drive the
                // player, so media buttons and transport controls work.
                mediaSession = new MediaSession(VideoPlayerActivity.this, "VideoPlayerActivity");
                mediaSession.setCallback(new MediaSession.Callback() {
                    @Override
                    public void onPlay() {
                        streamPlayer.setPlaying(true);
                    }

                    @Override
                    public void onPause() {
                        streamPlayer.setPlaying(false);
                    }
                });
                mediaSession.setFlags(
                        MediaSession.FLAG_HANDLES_MEDIA_BUTTONS |
                                MediaSession.FLAG_HANDLES_TRANSPORT_CONTROLS);
            }


            // The position is reported as unknown with speed 0; only the playing or paused state
            // is published.
            PlaybackState state = new PlaybackState.Builder()
                    .setActions(PlaybackState.ACTION_PLAY |
                            PlaybackState.ACTION_PAUSE |
                            PlaybackState.ACTION_PLAY_PAUSE)
                    .setState(streamPlayer.isPlaying() ? PlaybackState.STATE_PLAYING : PlaybackState.STATE_PAUSED,
                            PlaybackState.PLAYBACK_POSITION_UNKNOWN,
                            0)
                    .build();
            mediaSession.setPlaybackState(state);
            // The session is active exactly while the player reports it is started.
            mediaSession.setActive(streamPlayer.isStarted());
        }
    }

    public final MediaSourceLoader createStreamRequest() {
        Intent intent = getIntent();
        // The intent's URI, MIME type and "shareKey" extra define which sources load, and the
        // shared disposables go with the loader.
        return new MediaSourceLoader(disposables, this, intent.getData(),
                intent.getType(), intent.getStringExtra("shareKey"));
    }

    // Slows playback down only while the position lies inside the selected range.
    public final void updatePlaybackSpeed(long position, long duration) {
        // The position becomes a fraction of duration; for example, 30000 of 120000 ms gives 0.25.
        // A zero duration gives NaN or infinity, which fails the range check and leaves normal
        // speed.
        double playbackPosition = ((double) position) / duration;
        float speed;
        // The range bounds are compared against that fraction, and slowing applies only while the
        // range view is visible. For example, a range of 0.2 to 0.5 with factor 2 plays at 0.25
        // speed when the fraction is 0.25.
        if (speedRange.getVisibility() == View.VISIBLE && speedRange.getMinValue() <= playbackPosition && playbackPosition <= speedRange.getMaxValue()) {
            speed = speedForFactor(slowMotionFactor);
        } else {
            speed = 1f;
        }

        // Pitch stays at 1 so slowed audio keeps its pitch.
        streamPlayer.setSpeedAndPitch(speed, 1.0f);
    }

    public final void applySpeedControlsVisibility(boolean value) {
        speedRange.setVisibility(value ? View.VISIBLE : View.GONE);
        speedLabel.setVisibility(value ? View.VISIBLE : View.GONE);
        speedChooser.setVisibility(value ? View.VISIBLE : View.GONE);
        if (value) {
            // The label is refreshed only when shown; a hidden label keeps its old text.
            updateSpeedLabel();
        }
    }

    public final void updateSpeedLabel() {
        // The divisor is 2^factor, so factor 3 displays "SPEED: 1/8".
        speedLabel.setText(String.format(Locale.US, "SPEED: 1/%d", 1 << slowMotionFactor));
    }

    public static float speedForFactor(int factor) {
        // A factor of 0 or below means normal speed; factor 2 gives 1/4, that is 0.25.
        return factor > 0 ? 1.f / (1 << factor) : 1.f;
    }

    public Text qualityLabel = Text.ofResource(R.string.quality_options_auto);

    @Override
    public void onQualitySelected(int bitrate, Text label, BitrateProfile profile) {
        // The label is stored for saving across recreation, the bitrate is applied, and then a
        // quality-change event is sent with the current position as its time base and the chosen
        // profile.
        qualityLabel = label;
        playbackControl.setQualityLabel(label);
        streamPlayer.setTargetBitrate(bitrate);
        ((ActionRequest) ((BitrateProfileStep) MediaActionEvents.changeQuality().withTimeBase(streamPlayer.getCurrentPosition()))
                .withProfile(profile)).send();
    }

    @Override
    public void onDialogDismissed() {

    }

    @Override
    public void onCancelled() {

    }

    public static Intent createIntent(Context context, Uri uri, String mimeType) {
        // Builds a launch intent carrying the URI and MIME type that createStreamRequest later
        // reads.
        return new Intent(context, VideoPlayerActivity.class)
                .setDataAndType(uri, mimeType);
    }

    public static String getUserAgent() {
        return ApiProvider.appendUserAgent("ExoPlayer/2.10.3");
    }
}
