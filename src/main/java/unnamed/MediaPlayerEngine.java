/*
 * Adapts an ExoPlayer instance to the app's PlayerEngine interface. The constructor builds the
 * default renderers with this object as the video, audio, text and metadata listener, then creates
 * the player over those renderers and the given track selector. Playback control and position
 * queries go straight to the player. Video and audio renderer events are passed to one optional
 * listener each, set after construction. Text cues and metadata are not forwarded.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.view.Surface;

import com.google.android.exoplayer2.C;
import com.brirotix.decoder.MediaInfo;

import java.util.List;

public class MediaPlayerEngine implements PlayerEngine, VideoRendererEventListener,
		AudioRendererEventListener, TextOutput, MetadataOutput {

	public static class Factory implements PlayerFactory {

		/**
		 * One name shared by every factory instance, created when the class initializes.
		 */
		public static final PlayerName NAME = PlayerName.create();

		@Override
		public PlayerEngine createPlayer(Context context, TrackSelector trackSelector,
				MediaSourceRequest request) throws PlayerCreateException {
			// Only requests of type 1 are checked. A video whose MediaInfo has no description
			// fails, with the codec name in the message. Any other request, or a null MediaInfo,
			// always gets a new engine.
			if(request.getType() == 1) {
				MediaInfo media = request.getMediaInfo();
				if(media != null && media.isVideo()) {
					if(media.getDescription() == null) {
						throw new PlayerCreateException("video codec not supported: " + media.getCodecName());
					}
				}
			}
			return new MediaPlayerEngine(context, trackSelector);
		}

		@Override
		public PlayerName name() {
			return NAME;
		}

		@Override
		public int supportLevel(PlayerEngine player, MediaSourceRequest request) {
			// Reports level 2 for every player and request, without inspecting either.
			return 2;
		}
	}

	public final Renderer[] renderers;
	public final ExoPlayer player;

	/**
	 * These stay null until a setter is called, and renderer events that arrive before then are
	 * dropped.
	 */
	public VideoRendererEventListener videoListener;
	public AudioRendererEventListener audioListener;

	public MediaPlayerEngine(Context context, TrackSelector trackSelector) {
		// new Handler() binds to the calling thread's Looper, so the engine must be built on a
		// thread that has one, and renderer events are posted there.
		this.renderers = new DefaultRenderersFactory(context).createRenderers(
				new Handler(), this, this, this, this, null);
		this.player = ExoPlayerFactory.newInstance(context, renderers, trackSelector);
	}

	@Override
	public void addPlayerListener(PlaybackPlayer.EventListener listener) {
		player.addListener(listener);
	}

	@Override
	public void setAudioListener(AudioRendererEventListener listener) {
		this.audioListener = listener;
	}

	@Override
	public void setVideoListener(VideoRendererEventListener listener) {
		this.videoListener = listener;
	}

	@Override
	public void setVideoSurface(Surface surface) {
		// The surface is sent to every video renderer as a player message rather than set on the
		// renderer directly, so the player applies it on its own playback thread.
		for(Renderer renderer : renderers) {
			if(renderer.getTrackType() == C.TRACK_TYPE_VIDEO) {
				PlayerMessage message = player.createMessage(renderer);
				message.setType(C.MSG_SET_SURFACE);
				message.setPayload(surface);
				message.send();
			}
		}
	}

	@Override
	public void prepare(Context context, MediaSourceRequest request,
			StreamDataSource.DataSourceFactory factory) {
		// Both false flags keep the current position and state instead of resetting them for the
		// new source.
		player.prepare(request.createMediaSource2(factory), false, false);
	}

	@Override
	public void release() {
		// After release the underlying player cannot be reused, so this engine is finished too.
		player.release();
	}

	@Override
	public void seekTo(long positionMs) {
		player.seekTo(positionMs);
	}

	@Override
	public void setPlayWhenReady(boolean playWhenReady) {
		player.setPlayWhenReady(playWhenReady);
	}

	@Override
	public void setPlaybackParameters(PlaybackParameters parameters) {
		player.setPlaybackParameters(parameters);
	}

	@Override
	public long getBufferedPosition() {
		return player.getBufferedPosition();
	}

	@Override
	public long getCurrentPosition() {
		return player.getCurrentPosition();
	}

	@Override
	public long getDuration() {
		return player.getDuration();
	}

	@Override
	public int getPlaybackState() {
		return player.getPlaybackState();
	}

	@Override
	public int getRendererCount() {
		return player.getRendererCount();
	}

	@Override
	public int getRendererType(int index) {
		return player.getRendererType(index);
	}

	@Override
	public void onAudioDecoderInitialized(String decoderName, long initializedTimestampMs,
			long initializationDurationMs) {
		// Each audio callback passes its arguments unchanged to audioListener, and only when one
		// is set.
		if(audioListener != null) {
			audioListener.onAudioDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
		}
	}

	@Override
	public void onAudioDisabled(DecoderCounters counters) {
		if(audioListener != null) {
			audioListener.onAudioDisabled(counters);
		}
	}

	@Override
	public void onAudioEnabled(DecoderCounters counters) {
		if(audioListener != null) {
			audioListener.onAudioEnabled(counters);
		}
	}

	@Override
	public void onAudioInputFormatChanged(Format format) {
		if(audioListener != null) {
			audioListener.onAudioInputFormatChanged(format);
		}
	}

	@Override
	public void onAudioSessionId(int sessionId) {
		if(audioListener != null) {
			audioListener.onAudioSessionId(sessionId);
		}
	}

	@Override
	public void onAudioSinkUnderrun(int bufferSize, long bufferSizeMs, long elapsedSinceLastFeedMs) {
		if(audioListener != null) {
			audioListener.onAudioSinkUnderrun(bufferSize, bufferSizeMs, elapsedSinceLastFeedMs);
		}
	}

	@Override
	public void onCues(List<Cue> cues) {

	}

	@Override
	public void onDroppedFrames(int count, long elapsedMs) {
		// Each video callback passes its arguments unchanged to videoListener, and only when one
		// is set.
		if(videoListener != null) {
			videoListener.onDroppedFrames(count, elapsedMs);
		}
	}

	@Override
	public void onMetadata(Metadata metadata) {

	}

	@Override
	public void onRenderedFirstFrame(Surface surface) {
		if(videoListener != null) {
			videoListener.onRenderedFirstFrame(surface);
		}
	}

	@Override
	public void onVideoDecoderInitialized(String decoderName, long initializedTimestampMs,
			long initializationDurationMs) {
		if(videoListener != null) {
			videoListener.onVideoDecoderInitialized(decoderName, initializedTimestampMs, initializationDurationMs);
		}
	}

	@Override
	public void onVideoDisabled(DecoderCounters counters) {
		if(videoListener != null) {
			videoListener.onVideoDisabled(counters);
		}
	}

	@Override
	public void onVideoEnabled(DecoderCounters counters) {
		if(videoListener != null) {
			videoListener.onVideoEnabled(counters);
		}
	}

	@Override
	public void onVideoInputFormatChanged(Format format) {
		if(videoListener != null) {
			videoListener.onVideoInputFormatChanged(format);
		}
	}

	@Override
	public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees,
			float pixelWidthHeightRatio) {
		if(videoListener != null) {
			videoListener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
		}
	}
}
