package unnamed;

import android.content.Context;
import android.view.Surface;

/**
 * A player that plays one media source request: ExoPlayer's default renderers, or the platform's
 * MediaPlayer.
 */
public interface PlayerEngine {

    /**
     * Thrown when a factory can't create a player for a request.
     */
    class PlayerCreateException extends Exception {

        private static final long serialVersionUID = 1L;

        public PlayerCreateException(String message) {
            super(message);
        }
    }

    /**
     * Creates players of one kind, and ranks how well they play a request.
     */
    interface PlayerFactory {

        PlayerName name();

        PlayerEngine createPlayer(Context context, TrackSelector trackSelector,
                MediaSourceRequest request) throws PlayerCreateException;

        /**
         * Returns how well {@code player} plays {@code request}; higher is better.
         */
        int supportLevel(PlayerEngine player, MediaSourceRequest request);
    }

    void addPlayerListener(PlaybackPlayer.EventListener listener);

    void setAudioListener(AudioRendererEventListener listener);

    void setVideoListener(VideoRendererEventListener listener);

    void setVideoSurface(Surface surface);

    void prepare(Context context, MediaSourceRequest request, StreamDataSource.DataSourceFactory factory);

    void release();

    void seekTo(long positionMs);

    void setPlayWhenReady(boolean playWhenReady);

    void setPlaybackParameters(PlaybackParameters parameters);

    long getBufferedPosition();

    long getCurrentPosition();

    long getDuration();

    int getPlaybackState();

    int getRendererCount();

    /**
     * Returns the track type of the renderer at {@code index}.
     */
    int getRendererType(int index);
}
