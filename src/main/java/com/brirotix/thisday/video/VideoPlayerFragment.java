/*
 * Hosts a video player inside a fragment and reports playback events to one optional listener.
 * play() loads the media sources on the IO scheduler, then gives them to the player on the main
 * thread and starts playback. While the fragment is started, a 100 ms timer compares the player
 * position with endPosition, pauses playback once it passes that point, and reports the end.
 * Player state changes toggle the preparing spinner and forward ready and ended events. Failures
 * count as network errors when an HttpDataSourceException is the error itself or its direct cause.
 * play() needs dataSourceFactory from onActivityCreated, and the loaded result needs player from
 * onViewCreated.
 */
package com.brirotix.thisday.video;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import unnamed.PlaybackPlayer;
import unnamed.HttpSource;
import com.brirotix.R;
import com.brirotix.playback.video.VideoSurfaceView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import unnamed.AndroidSchedulers;
import unnamed.MediaSourceLoader;
import unnamed.MediaSourceRequest;
import unnamed.BaseRouteFragment;
import unnamed.DecoderClient;
import unnamed.AppViewUtils;
import unnamed.VideoPlayer;
import unnamed.Observable;
import unnamed.Disposable;
import unnamed.IoScheduler;

public class VideoPlayerFragment extends BaseRouteFragment {

    /**
     * No-op listener that keeps retryListener non-null; setRetryListener maps null to it.
     */
    public static final RetryListener NO_RETRY_LISTENER = () -> { };

    public final PlayerEventDispatcher dispatcher = new PlayerEventDispatcher();

    public VideoPlayer player;

    public DecoderClient dataSourceFactory;

    /**
     * Long.MAX_VALUE means the end check never triggers until play() sets a real bound.
     */
    public long endPosition = Long.MAX_VALUE;

    public RetryListener retryListener = NO_RETRY_LISTENER;

    /**
     * Non-null only while the position timer runs.
     */
    public Disposable positionTimer;

    /**
     * Kept so onDestroyView can cancel a load that is still running before the view and player go
     * away.
     */
    private Disposable loadSubscription;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.f_video_player, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A factory assigned before this point is kept rather than replaced.
        if (dataSourceFactory == null) {
            dataSourceFactory = new DecoderClient(getContext());
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        VideoSurfaceView surfaceView = (VideoSurfaceView) AppViewUtils.findChildView(view, R.id.video_surface);
        View preparingSpinner = AppViewUtils.findChildView(view, R.id.video_preparing_spinner);

        surfaceView.setOnClickListener(this::onSurfaceClicked);

        // A new player is built for each view, and onStart and onStop rely on it existing.
        player = new VideoPlayer(getContext(), surfaceView);
        player.addListener(new PreparingSpinnerListener(preparingSpinner));
    }

    @Override
    public void onStart() {
        super.onStart();
        player.start();
        startPositionTimer();
    }

    @Override
    public void onStop() {
        super.onStop();
        player.stop();
        // The timer stops together with the player, so no end checks run while the fragment is
        // stopped.
        stopPositionTimer();
    }

    public void play(Uri source, long endPosition) {
        // Position past which playback is paused and reported as ended.
        this.endPosition = endPosition;

        // Loading runs on the IO scheduler; results come back on the main thread because both
        // callbacks touch the player or the listener.
        loadSubscription = new MediaSourceLoader(dataSourceFactory, getContext(), source, null, null)
                .loadSources()
                .subscribeOn(IoScheduler.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onMediaItemsLoaded, this::onLoadError);
    }

    @Override
    public void onDestroyView() {
        if (loadSubscription != null) {
            loadSubscription.dispose();
            loadSubscription = null;
        }
        super.onDestroyView();
    }

    private void onLoadError(Throwable error) {
        // Only Exception subclasses are checked for an HTTP source failure; any other Throwable is
        // reported as a generic error.
        if (error instanceof Exception && HttpErrorChecker.isHttpError((Exception) error)) {
            dispatcher.onNetworkError();
        } else {
            dispatcher.onError();
        }
    }

    public void setRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener == null ? NO_RETRY_LISTENER : retryListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        dataSourceFactory.connect();
    }

    public void setPlaybackListener(PlayerEventListener listener) {
        dispatcher.setListener(listener);
    }

    private void onSurfaceClicked(View view) {
        // A tap on the surface runs the retry listener through runIfActive; if none was set, the
        // no-op listener runs.
        runIfActive(retryListener::onRetry);
    }

    private void onMediaItemsLoaded(List sources) throws Exception {
        player.setMediaItems(sources);
        // Playback starts as soon as the items are set.
        player.setPlaying(true);
    }

    public final void startPositionTimer() {
        // Any earlier timer is disposed first, so repeated calls still leave a single
        // subscription.
        stopPositionTimer();

        // Ticks every 100 ms on the main thread, so playback can run up to about one tick past
        // endPosition before it is paused.
        positionTimer = Observable
            .interval(100L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .subscribe(this::onPositionTick);
    }

    public final void stopPositionTimer() {
        if (positionTimer != null) {
            positionTimer.dispose();
            positionTimer = null;
        }
    }

    private void onPositionTick(Long ignored) throws Exception {
        checkEndPosition();
    }

    public final void checkEndPosition() {
        long position = player.getCurrentPosition();
        boolean pause = !player.isPlaying();
        // Example: with endPosition 5000, a tick at 5040 while playing pauses playback and sends
        // onEnded. Later ticks see a paused player and do nothing, so onEnded fires once per
        // crossing unless playback resumes.
        if (position > endPosition && !pause) {
            player.setPlaying(false);
            dispatcher.onEnded();
        }
    }

    public static PlayerEventDispatcher getPlaybackDispatcher(VideoPlayerFragment fragment) {
        return fragment.dispatcher;
    }

    public interface RetryListener {
        void onRetry();
    }

    public interface PlayerEventListener {
        void onNetworkError();
        void onError();
        void onReady();
        void onEnded();
    }

    public static class PlayerEventDispatcher implements PlayerEventListener {
        /**
         * While null, every event is dropped.
         */
        public PlayerEventListener listener;

        @Override
        public void onReady() {
            if (listener != null) {
                listener.onReady();
            }
        }

        @Override
        public void onNetworkError() {
            if (listener != null) {
                listener.onNetworkError();
            }
        }

        @Override
        public void onError() {
            if (listener != null) {
                listener.onError();
            }
        }

        @Override
        public void onEnded() {
            if (listener != null) {
                listener.onEnded();
            }
        }

        public void setListener(PlayerEventListener listener) {
            this.listener = listener;
        }
    }

    public static class HttpErrorChecker {

        public static boolean isHttpError(Exception exception) {
            // Checks the exception and its direct cause only, not deeper causes.
            return exception instanceof HttpSource.HttpDataSourceException
                    || exception.getCause() instanceof HttpSource.HttpDataSourceException;
        }
    }

    public class PreparingSpinnerListener implements VideoPlayer.PlayerListener {
        public final View spinner;

        public PreparingSpinnerListener(View spinner) {
            this.spinner = spinner;
        }

        @Override
        public void onSourceSelected(MediaSourceRequest request) { }

        @Override
        public void onPlayerStateChanged(boolean running, int state) {
            // The spinner shows while the player is idle or buffering and hides for ready and
            // ended.
            boolean shown = state == PlaybackPlayer.STATE_BUFFERING || state == PlaybackPlayer.STATE_IDLE;
            spinner.setVisibility(shown ? View.VISIBLE : View.GONE);

            if (state == PlaybackPlayer.STATE_READY) {
                getPlaybackDispatcher(VideoPlayerFragment.this).onReady();
            }

            // The player's own ENDED state also sends onEnded, separately from the endPosition
            // check.
            if (state == PlaybackPlayer.STATE_ENDED) {
                getPlaybackDispatcher(VideoPlayerFragment.this).onEnded();
            }
        }

        @Override
        public void onPosition(long position) { }

        @Override
        public void onError2(Exception exception) {
            if (HttpErrorChecker.isHttpError(exception)) {
                getPlaybackDispatcher(VideoPlayerFragment.this).onNetworkError();
            } else {
                getPlaybackDispatcher(VideoPlayerFragment.this).onError();
            }
        }
    }
}
