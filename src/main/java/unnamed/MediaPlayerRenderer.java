/*
 * Adapts the platform MediaPlayer to the PlayerEngine interface. The platform player accepts most
 * commands only after its asynchronous prepare, so this class keeps its own state. Calls made
 * earlier only record the surface, the play flag and a pending seek, and onPrepared applies them
 * all in one pass. MediaPlayer callbacks come back to this object and become listener events:
 * state changes, first frame, video size and errors. MediaPlayerFactory builds an instance only
 * for direct requests with a local uri.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.view.Surface;

import com.google.android.exoplayer2.C;

import java.io.IOException;

public class MediaPlayerRenderer implements PlayerEngine, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
    public final MediaPlayer mediaPlayer;
    /**
     * Fixed at construction by MediaPlayerUtils. It gates setPlaybackParameters and also sets the
     * factory's support level.
     */
    public final boolean speedAdjustable;
    public Surface surface;
    public PlaybackPlayer.EventListener listener;
    public VideoRendererEventListener videoListener;
    public boolean playWhenReady;
    public int playbackState = PlaybackPlayer.STATE_IDLE;
    /**
     * -1 means no seek is waiting. Any other value is a millisecond target stored while the player
     * is neither ready nor ended.
     */
    public int pendingSeekPosition = -1;
    public PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;

    public MediaPlayerRenderer(Context context) {
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnSeekCompleteListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        speedAdjustable = MediaPlayerUtils.isSupported(context);
    }

    @Override
    public void addPlayerListener(PlaybackPlayer.EventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setVideoListener(VideoRendererEventListener listener) {
        this.videoListener = listener;
    }

    @Override
    public void setAudioListener(AudioRendererEventListener listener) {
    }

    @Override
    public long getCurrentPosition() {
        // Before preparation, the pending seek target is reported, so a shown position does not
        // jump back to 0.
        if (playbackState == PlaybackPlayer.STATE_READY)
            return mediaPlayer.getCurrentPosition();
        else if (pendingSeekPosition >= 0)
            return pendingSeekPosition;
        else
            return 0;
    }

    @Override
    public long getDuration() {
        // MediaPlayer reports a negative duration when it has none, and that is also mapped to
        // TIME_UNSET.
        long duration = playbackState == PlaybackPlayer.STATE_READY ? mediaPlayer.getDuration() : C.TIME_UNSET;
        return duration >= 0 ? duration : C.TIME_UNSET;
    }

    @Override
    public long getBufferedPosition() {
        return -1;
    }

    @Override
    public int getPlaybackState() {
        return playbackState;
    }

    @Override
    public int getRendererCount() {
        return 0;
    }

    @Override
    public int getRendererType(int index) {
        return C.TRACK_TYPE_DEFAULT;
    }

    @Override
    public void setVideoSurface(Surface surface) {
        // The surface is always remembered. It reaches the player now only when the player is
        // ready; otherwise onPrepared attaches it.
        this.surface = surface;
        if (playbackState == PlaybackPlayer.STATE_READY) {
            mediaPlayer.setSurface(surface);
            if (videoListener != null && surface != null)
                videoListener.onRenderedFirstFrame(surface);
        }
    }

    @Override
    public void prepare(Context context, MediaSourceRequest request, StreamDataSource.DataSourceFactory dataSourceFactory) {
        // On IOException the error is reported and prepareAsync is skipped, so the state stays
        // idle and onPrepared never arrives.
        try {
            mediaPlayer.setDataSource(context, request.getUri());
        } catch (IOException ex) {
            notifyError(ExoPlaybackException.createForSource(ex));
            return;
        }

        mediaPlayer.prepareAsync();
    }

    @Override
    public void setPlayWhenReady(boolean playWhenReady) {
        // Repeated calls with the same value do nothing. On a change, the listener hears the new
        // flag even while the player is still idle.
        if (this.playWhenReady != playWhenReady) {
            this.playWhenReady = playWhenReady;
            if (playbackState == PlaybackPlayer.STATE_READY) {
                if (playWhenReady)
                    mediaPlayer.start();
                else
                    mediaPlayer.pause();
            }
            if (listener != null)
                listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void seekTo(long timeMs) {
        // There are three cases. Ready seeks at once. Ended seeks, returns to ready and restarts
        // if play is wanted. Any other state only stores the target for onPrepared.
        if (playbackState == PlaybackPlayer.STATE_READY)
            mediaPlayer.seekTo((int) timeMs);
        else if (playbackState == PlaybackPlayer.STATE_ENDED) {
            mediaPlayer.seekTo((int) timeMs);
            setPlaybackState(PlaybackPlayer.STATE_READY);
            if (playWhenReady)
                mediaPlayer.start();
        } else
            pendingSeekPosition = (int) timeMs;
    }

    @Override
    public void setPlaybackParameters(PlaybackParameters playbackParameters) {
        // The speed is reduced to 1 divided by a whole divisor. For 0.5, 1/0.5 = 2 gives divisor 2
        // and speed 0.5. For 0.3, 3.33 rounds to 3 and the speed becomes about 0.333. For 2.0, 0.5
        // rounds to 1 and the speed stays 1, so speeds above normal end at 1. A null argument
        // counts as 1.
        if (speedAdjustable) {
            float newSpeed = playbackParameters != null ? playbackParameters.speed : 1;
            float newFps = Math.max(1, Math.round(1 / newSpeed));
            PlaybackParameters p = new PlaybackParameters(1 / newFps, 1);
            // The player and the listener are touched only when the rounded speed differs from the
            // current one.
            if (this.playbackParameters.speed != p.speed) {
                MediaPlayerUtils.setSpeedDivisor(mediaPlayer, (int) newFps);
                this.playbackParameters = p;
                if (listener != null)
                    listener.onPlaybackParametersChanged(this.playbackParameters);
            }
        }
    }

    @Override
    public void release() {
        surface = null;
        // After release the MediaPlayer cannot be used again, so this renderer is finished.
        mediaPlayer.release();
    }

    public final void notifyError(ExoPlaybackException ex) {
        if (listener != null)
            listener.onPlayerError(ex);
    }

    public final void setPlaybackState(int newState) {
        // Listeners hear about the state only on a real change, paired with the current play flag.
        if (playbackState != newState) {
            playbackState = newState;
            if (listener != null)
                listener.onPlayerStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // The order matters. The state goes to ready first so the listener sees it, then the
        // surface is attached, then the stored seek is applied and cleared. Playback starts only
        // after that, so it begins at the requested position.
        setPlaybackState(PlaybackPlayer.STATE_READY);

        if (surface != null) {
            mediaPlayer.setSurface(surface);
            if (videoListener != null)
                videoListener.onRenderedFirstFrame(surface);
        }

        if (pendingSeekPosition >= 0) {
            mp.seekTo(pendingSeekPosition);
            pendingSeekPosition = -1;
        }

        if (playWhenReady)
            mp.start();
    }

    @Override
    public void onSeekComplete(MediaPlayer mp) {

    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        if (videoListener != null)
            videoListener.onVideoSizeChanged(width, height, 0, 1);
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setPlaybackState(PlaybackPlayer.STATE_ENDED);
    }

    /**
     * Returning true marks the error as handled, so MediaPlayer does not go on to call
     * onCompletion. The codes what and extra survive only in the exception message.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        notifyError(ExoPlaybackException.createForRenderer(new RuntimeException("what=" + what + " extra=" + extra), 0));
        return true;
    }

    public static class MediaPlayerFactory implements PlayerEngine.PlayerFactory {
        public static final PlayerName NAME = PlayerName.forMediaPlayer();

        @Override
        public PlayerName name() {
            return NAME;
        }

        @Override
        public PlayerEngine createPlayer(Context context, TrackSelector trackSelector, MediaSourceRequest request) throws PlayerEngine.PlayerCreateException {
            // Only request type 1 is accepted, and only the content, file and android.resource
            // schemes pass the second check.
            if (request.getType() != 1)
                throw new PlayerEngine.PlayerCreateException("unable to play non-direct uri");
            String scheme = request.getUri().getScheme();
            if (!NullSafe.equalsSafe(scheme, "content") && !NullSafe.equalsSafe(scheme, "file") && !NullSafe.equalsSafe(scheme, ContentResolver.SCHEME_ANDROID_RESOURCE))
                throw new PlayerEngine.PlayerCreateException("unable to play remote uri");
            return new MediaPlayerRenderer(context);
        }

        @Override
        public int supportLevel(PlayerEngine renderer, MediaSourceRequest request) {
            // renderer must be a MediaPlayerRenderer, or the cast throws. The level is 1 when the
            // speed can be changed and 0 otherwise.
            return ((MediaPlayerRenderer)renderer).speedAdjustable ? 1 : 0;
        }
    }
}
