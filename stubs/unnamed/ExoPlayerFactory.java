/*
 * A player that decodes nothing and runs no playback thread: prepare hands the source to this
 * player, which creates and prepares the first period once the timeline arrives, becomes ready
 * when the period is prepared, and stops with a source error if preparation fails. The position is
 * kept as a stored value plus the clock time it was taken; each state, play or speed change
 * rebases that pair, so reads extrapolate from the last change at the playback speed.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.io.IOException;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the media engine library's player factory. The engine's playback loop is not part
 * of the project, so the player it makes prepares its source and the source's period, which opens
 * the data and reads it through the source's extractors: it is ready once they know the tracks,
 * and reports the engine's source error when the data can't be opened or read. It follows the
 * timeline, the play state and the position by the clock, and delivers messages to their targets,
 * without decoding.
 */
public final class ExoPlayerFactory {

    /**
     * The player that {@link #newInstance} makes.
     */
    public static final class StandInPlayer extends BasePlayer implements ExoPlayer,
            PlayerMessage.MessageSender, MediaPeriodIds.SourceListener, MediaPeriod.MediaPeriodCallback {

        public final Renderer[] renderers;
        public final TrackSelector trackSelector;
        public final Handler handler;
        public final CopyOnWriteArrayList<PlaybackPlayer.EventListener> listeners = new CopyOnWriteArrayList<>();

        public MediaPeriodIds mediaSource;
        public MediaPeriod period;
        public Timeline timeline = Timeline.EMPTY;
        public PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
        public int playbackState = STATE_IDLE;
        public boolean playWhenReady;
        public int windowIndex;
        /**
         * The position at {@link #positionTimeMs}, in milliseconds.
         */
        public long positionMs;
        public long positionTimeMs;

        public StandInPlayer(Renderer[] renderers, TrackSelector trackSelector, Looper looper) {
            this.renderers = renderers;
            this.trackSelector = trackSelector;
            this.handler = new Handler(looper);
        }

        @Override
        public void addListener(PlaybackPlayer.EventListener listener) {
            listeners.add(listener);
        }

        @Override
        public void prepare(MediaPeriodIds mediaSource, boolean resetPosition, boolean resetState) {
            releaseSource();
            if (resetPosition) {
                windowIndex = 0;
                positionMs = 0;
                positionTimeMs = SystemClock.elapsedRealtime();
            }
            if (resetState) {
                timeline = Timeline.EMPTY;
            }
            this.mediaSource = mediaSource;
            setPlaybackState(STATE_BUFFERING);
            mediaSource.prepareSource(this, null);
        }

        @Override
        public void onSourceInfoRefreshed(MediaPeriodIds source, Timeline timeline) {
            this.timeline = timeline;
            for (PlaybackPlayer.EventListener listener : listeners) {
                listener.onTimelineChanged(timeline, null, 0);
            }
            if (timeline.isEmpty()) {
                setPlaybackState(STATE_ENDED);
            } else if (period == null) {
                period = source.createPeriod(new MediaPeriodIds.MediaPeriodId(timeline.getUidOfPeriod(0)),
                        new DefaultAllocator(true, 65536), positionMs * 1000);
                period.prepare(this, positionMs * 1000);
            }
        }

        @Override
        public void onPrepared(MediaPeriod mediaPeriod) {
            setPlaybackState(STATE_READY);
        }

        /**
         * The period's load ended: a load that failed before the tracks were known stops the
         * player with the engine's source error.
         */
        @Override
        public void onLoadableUpdated(MediaPeriod mediaPeriod) {
            try {
                mediaPeriod.maybeThrowPrepareError();
            } catch (IOException e) {
                setPlaybackState(STATE_IDLE);
                ExoPlaybackException error = ExoPlaybackException.createForSource(e);
                for (PlaybackPlayer.EventListener listener : listeners) {
                    listener.onPlayerError(error);
                }
            }
        }

        public void releaseSource() {
            if (period != null) {
                mediaSource.releasePeriod(period);
                period = null;
            }
            if (mediaSource != null) {
                mediaSource.releaseSource(this);
                mediaSource = null;
            }
        }

        public void setPlaybackState(int playbackState) {
            positionMs = getCurrentPosition();
            positionTimeMs = SystemClock.elapsedRealtime();
            this.playbackState = playbackState;
            for (PlaybackPlayer.EventListener listener : listeners) {
                listener.onPlayerStateChanged(playWhenReady, playbackState);
            }
        }

        @Override
        public void setPlayWhenReady(boolean playWhenReady) {
            if (this.playWhenReady != playWhenReady) {
                positionMs = getCurrentPosition();
                positionTimeMs = SystemClock.elapsedRealtime();
                this.playWhenReady = playWhenReady;
                for (PlaybackPlayer.EventListener listener : listeners) {
                    listener.onPlayerStateChanged(playWhenReady, playbackState);
                }
            }
        }

        @Override
        public int getPlaybackState() {
            return playbackState;
        }

        @Override
        public void seekTo(long positionMs) {
            seekTo(windowIndex, positionMs);
        }

        @Override
        public void seekTo(int windowIndex, long positionMs) {
            this.windowIndex = windowIndex;
            this.positionMs = Math.max(0, positionMs);
            positionTimeMs = SystemClock.elapsedRealtime();
            for (PlaybackPlayer.EventListener listener : listeners) {
                listener.onSeekProcessed();
            }
        }

        @Override
        public void setPlaybackParameters(PlaybackParameters playbackParameters) {
            positionMs = getCurrentPosition();
            positionTimeMs = SystemClock.elapsedRealtime();
            this.playbackParameters = playbackParameters != null ? playbackParameters : PlaybackParameters.DEFAULT;
            for (PlaybackPlayer.EventListener listener : listeners) {
                listener.onPlaybackParametersChanged(this.playbackParameters);
            }
        }

        @Override
        public void release() {
            releaseSource();
            handler.removeCallbacksAndMessages(null);
            playbackState = STATE_IDLE;
        }

        @Override
        public int getRendererCount() {
            return renderers.length;
        }

        @Override
        public int getRendererType(int index) {
            return renderers[index].getTrackType();
        }

        @Override
        public Timeline getCurrentTimeline() {
            return timeline;
        }

        @Override
        public int getCurrentWindowIndex() {
            return windowIndex;
        }

        @Override
        public long getDuration() {
            if (timeline.isEmpty()) {
                return -9223372036854775807L;
            }
            return timeline.getWindow(windowIndex, window).getDurationMs();
        }

        /**
         * Moves on with the clock, at the playback speed, while playing; stops at the duration when
         * it is known.
         */
        @Override
        public long getCurrentPosition() {
            long position = positionMs;
            if (playWhenReady && playbackState == STATE_READY) {
                position += (long) ((SystemClock.elapsedRealtime() - positionTimeMs) * playbackParameters.speed);
            }
            long duration = getDuration();
            return duration != -9223372036854775807L ? Math.min(position, duration) : position;
        }

        @Override
        public long getBufferedPosition() {
            // The library reports how far media has actually loaded; this stub reports the whole
            // duration as buffered whenever the duration is known.
            long duration = getDuration();
            return duration != -9223372036854775807L ? duration : getCurrentPosition();
        }

        @Override
        public PlayerMessage createMessage(PlayerMessage.MessageTarget target) {
            return new PlayerMessage(this, target, timeline, windowIndex, handler);
        }

        @Override
        public void onMessageSent(PlayerMessage message) {
            // Delivered at once on the player's looper, ignoring any position set on the message,
            // whereas the library can hold a message until playback reaches that position.
            handler.post(() -> {
                boolean delivered = false;
                try {
                    if (!message.isCanceled()) {
                        message.getTarget().handleMessage(message.getType(), message.getPayload());
                        delivered = true;
                    }
                } catch (ExoPlaybackException e) {
                    for (PlaybackPlayer.EventListener listener : listeners) {
                        listener.onPlayerError(e);
                    }
                } finally {
                    message.markCompleted(delivered);
                }
            });
        }
    }

    /**
     * Returns a player of {@code renderers} whose events come on the calling thread's looper, or
     * the main looper when the thread has none.
     */
    public static ExoPlayer newInstance(Context context, Renderer[] renderers, TrackSelector trackSelector) {
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        return new StandInPlayer(renderers, trackSelector, looper);
    }
}
