/*
 * Plays media through a list of player engines and media sources, rebuilding the engine after
 * errors until one pairing works or every pairing has failed. start and stop are
 * reference-counted: the first start builds a player and takes audio focus and the noisy-audio
 * receiver, and the last stop saves the position and releases them. Playing or paused is held as a
 * bit mask of independent pause reasons, which updatePlayWhenReady pushes to the engine, to audio
 * focus and to the listeners. Engine callbacks that change state carry the engine that raised them
 * and are ignored once that engine is no longer current.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.SystemClock;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.google.android.exoplayer2.C;
import com.brirotix.decoder.MediaInfo;
import com.brirotix.playback.video.VideoSurfaceView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class VideoPlayer {

   /**
    * Callbacks to clients. Only onPlayerStateChanged must be implemented; the other three fall
    * back to DefaultCallbacks. onPosition is fed only by the buffering watchdog, onError2 only
    * when every factory and source pairing is used up, and onSourceSelected after each player
    * setup that was not replaced during prepare.
    */
   public static interface PlayerListener {
      default void onSourceSelected(MediaSourceRequest src) { DefaultCallbacks.onSuccess(this, src); }
      default void onPosition(long position) { DefaultCallbacks.onProgress(this, position); }
      default void onError2(Exception e) { DefaultCallbacks.onFailure(this, e); }
      void onPlayerStateChanged(boolean playWhenReady, int playbackState);
   }

   /**
    * Iteration walks a snapshot of the list, so adding a listener from inside a callback does not
    * disturb the notification loop in progress.
    */
   private final CopyOnWriteArrayList<PlayerListener> listeners = new CopyOnWriteArrayList<>();

   private final Context context;
   private final VideoSurfaceView videoView;
   private final AudioManager audioManager;
   private final StreamDataSource.DataSourceFactory dataSourceFactory;
   private final DefaultTrackSelector trackSelector;
   private final NoisyReceiver noisyReceiver = new NoisyReceiver();
   private final AudioFocusListener audioFocusListener = new AudioFocusListener();

   /**
    * Tried in array order for each source: with two factories and sources s0 and s1, the pairings
    * run (f0,s0), (f1,s0), (f0,s1), (f1,s1).
    */
   private final PlayerEngine.PlayerFactory[] factories = new PlayerEngine.PlayerFactory[] {
      new MediaPlayerRenderer.MediaPlayerFactory(),
      new MediaPlayerEngine.Factory()
   };

   /**
    * Kept so that a player created after the surface appears can still be attached to it in
    * createPlayer.
    */
   private Surface surface;
   private PlayerEngine player;
   private Format videoFormat, audioFormat;
   private List<MediaSourceRequest> mediaItems;
   private Exception error;
   /**
    * Support level that the current factory reported for the current player and source; bit 1 is
    * read by supportsFlag.
    */
   private int capabilities;
   /**
    * Number of start calls not yet matched by stop; a player exists only while this is non-zero.
    */
   private int startCount;
   private int pauseFlags = 1;   // bit mask of pause reasons (1 = setPlaying(false), 2 = audio focus); playing when zero
   /**
    * seekCount grows by one on every seekTo call, even when no player exists, and is only read
    * back through getSeekCount.
    */
   private int playbackState = PlaybackPlayer.STATE_IDLE, seekCount;
   /**
    * factoryIndex and sourceIndex pick the pairing to try next; retryCount counts errors on the
    * same pairing that occur without enough progress between them.
    */
   private int factoryIndex, sourceIndex, retryCount;
   private PlaybackParameters playbackParameters = PlaybackParameters.DEFAULT;
   /**
    * A negative value means no bitrate override, and applyTrackOverride then clears any override
    * on the video renderer.
    */
   private int targetBitrate = -1;
   // The position the current player started from, from which the error retries are calculated:
   private long basePosition;
   // Last saved position:
   long lastPosition;
   // Duration from the media info, used while the player doesn't know the duration:
   private long infoDuration;

   // Total number of requested players:
   private static int playerCount;

   /**
    * Records whether focus was requested, so the request and the abandon each happen once per
    * change of the wanted state.
    */
   private boolean audioFocusHeld;


   /**
    * Only wires the track selector, data sources and surface callback; no player is built until
    * start has been called and media items are set.
    */
   public VideoPlayer(final Context context, final VideoSurfaceView videoView) {
      this.context = context;
      this.videoView = videoView;
      audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

      final DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
      dataSourceFactory = createDataSourceFactory(context, bandwidthMeter);
      trackSelector = new DefaultTrackSelector(new AdaptiveTrackSelection.Factory(bandwidthMeter, 10000, 25000, 25000, 0.75f));

      videoView.getHolder().addCallback(new SurfaceCallback());

   }

   /**
    * Returns the formats of the first video track group of the current player, or an empty list
    * when there is no player, no video renderer, no mapped track info or no groups.
    */
   public List<Format> getVideoTracks() {
      final PlayerEngine player = this.player;
      if (player == null) {
         return Collections.emptyList();
      }

      final int rid = findVideoRenderer(player);
      if (rid < 0) {
         return Collections.emptyList();
      }

      final MappingTrackSelector.MappedTrackInfo mti = trackSelector.getCurrentMappedTrackInfo();
      if (mti == null) {
         return Collections.emptyList();
      }

      final TrackGroupArray tga = mti.getTrackGroups(rid);
      if (tga.length == 0) {
         return Collections.emptyList();
      }

      // Only the first track group is listed:
      final TrackGroup tg = tga.get(0);
      final ArrayList<Format> formats = new ArrayList<>(tg.length);
      for (int j = 0; j < tg.length; j++) {
         formats.add(tg.getFormat(j));
      }
      return formats;
   }

   /**
    * Keeps the surface field in step with the holder and hands each change to the current player,
    * passing null when the surface is destroyed.
    */
   private class SurfaceCallback implements SurfaceHolder.Callback {
      public void surfaceCreated(final SurfaceHolder surfaceHolder) {
         surface = surfaceHolder.getSurface();
         if (player != null) {
            player.setVideoSurface(surface);
         }
      }

      public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
         surface = null;
         if (player != null) {
            player.setVideoSurface(null);
         }
      }

      public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {}
   }

   /**
    * Drops reports from replaced players, because a delayed buffering check can fire after its
    * player has been released.
    */
   private void notifyPosition(final PlayerEngine player, final long position) {
      if (this.player != player) {
         return;
      }

      for (final PlayerListener l: listeners) {
         l.onPosition(position);
      }
   }

   /**
    * Saves the position first, then retries or switches source. Example: base 10000 ms, an error
    * at 12000 ms sets retryCount to 1 and rebuilds the same pairing; a second error at 13000 ms
    * with the new base 12000 ms is short of 17000 ms, so retryCount reaches 2 and the next pairing
    * is tried.
    */
   private void handleError(final PlayerEngine player, final Exception e) {
      if (this.player != player) {
         return;
      }

      error = e;
      savePosition();

      // Reset retry counter if the player was able to play some minimum time from the base position:
      if (lastPosition >= basePosition + 5000L) {
         retryCount = 0;
      }

      // A first error rebuilds the same pairing, resuming from lastPosition; a second error
      // without 5 s of progress moves on to the next factory or source.
      createPlayer(++retryCount >= 2);
   }

   /**
    * Stores the state so getPlaybackState can return it, and forwards it together with the current
    * play flag rather than the engine's own flag.
    */
   private void handleState(final PlayerEngine player, final int playbackState) {
      if (this.player != player) {
         return;
      }

      this.playbackState = playbackState;
      notifyStateChanged(pauseFlags == 0, playbackState);
   }

   /**
    * One instance per engine, holding that engine and its log id, so every event can be checked
    * against the current player and tagged in the log.
    */
   private class PlayerEventListener implements PlaybackPlayer.EventListener {
      private final int playerIndex;
      private final PlayerEngine player;
      private TrackGroupArray tgs;
      private long bufferingStart;

      public PlayerEventListener(final int playerIndex, final PlayerEngine player) {
         this.playerIndex = playerIndex;
         this.player = player;
      }

      @Override
      public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {
      }

      @Override
      public void onTracksChanged(final TrackGroupArray tgs, final TrackSelectionArray tsa) {
         // The override and the track log are redone only when the track groups change, because
         // applyTrackOverride needs the mapped track info that becomes available here.
         if (!NullSafe.equalsSafe(this.tgs, tgs)) {
            this.tgs = tgs;

            applyTrackOverride();

            final MappingTrackSelector.MappedTrackInfo mappings = trackSelector.getCurrentMappedTrackInfo();
            if (mappings != null) {
               for (int rid = 0; rid < mappings.getRendererCount(); rid++) {
                  final TrackGroupArray rtgs = mappings.getTrackGroups(rid);
                  if (rtgs.length != 0) {
                     AppLog.info("VideoPlayer", "player=%s %s tracks:", playerIndex, DebugNames.trackTypeName(player.getRendererType(rid)));
                  }

                  for (int j = 0; j < rtgs.length; j++) {
                     final TrackGroup tg = rtgs.get(j);
                     for (int k = 0; k < tg.length; k++) {
                        final Format f = tg.getFormat(k);
                        AppLog.info("VideoPlayer", " - id=%s group=%s bitrate=%s size=%s\u00d7%s fps=%s container=%s sample=%s codec=%s",
                              f.id, j, MediaFormatter.formatBitrate(f.bitrate), f.width, f.height, f.frameRate, f.containerMimeType, f.sampleMimeType, f.codecs);
                     }
                  }
               }
            }
         }

         // Track selections are logged on every call, including calls where the groups themselves
         // are unchanged.
         for (int rid = 0; rid < tsa.length; rid++) {
            final TrackSelection ts = tsa.get(rid);
            if (ts != null) {
               final String type = DebugNames.trackTypeName(player.getRendererType(rid));
               final String sel = DebugNames.trackSelectionName(ts);
               final ArrayList<String> fmts = new ArrayList<>(ts.length());
               for (int i = 0; i < ts.length(); i++) {
                  fmts.add(ts.getFormat(i).id);
               }
               AppLog.info("VideoPlayer", "player=%s %s track selection: %s %s", playerIndex, type, sel, AppLog.toLoggable(fmts));
            }
         }
      }

      @Override
      public void onLoadingChanged(final boolean isLoading) {}

      @Override
      public void onPlayerStateChanged(final boolean playWhenReady, final int playbackState) {
         AppLog.info("VideoPlayer", "player=%s state=%s playWhenReady=%s", playerIndex, DebugNames.playbackStateName(playbackState), playWhenReady);

         handleState(player, playbackState);

         // Buffering watchdog: if the state has not changed 5000 ms after buffering began, the
         // time spent buffering so far is sent to listeners through onPosition.
         if (playbackState == PlaybackPlayer.STATE_BUFFERING) {
            // Each buffering start stamps a new value; a later state change overwrites or clears
            // it, so the delayed check finds a mismatch and does nothing.
            final long buf = bufferingStart = SystemClock.elapsedRealtime();
            MainThreadScheduler.getInstance().postDelayed(() -> {
               if (bufferingStart == buf) {
                  notifyPosition(player, SystemClock.elapsedRealtime() - buf);
               }
            }, 5000);
         }
         else {
            // Leaving buffering resets the stamp to zero, which cancels any check still waiting.
            bufferingStart = 0;
         }
      }

      @Override
      public void onPlayerError(final ExoPlaybackException e) {
         AppLog.error("VideoPlayer", "player=%s error", e, playerIndex);
         handleError(player, e);
      }

      @Override
      public void onPositionDiscontinuity(int reason) {}

      @Override
      public void onPlaybackParametersChanged(final PlaybackParameters playbackParameters) {}

      @Override
      public void onRepeatModeChanged(final int repeatMode) {}

      @Override
      public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}

      @Override
      public void onSeekProcessed() {}
   }

   public boolean supportsFlag() {
      return (capabilities & 1) != 0;
   }

   public boolean isStarted() {
      return startCount != 0;
   }

   /**
    * Builds an HTTP source factory whose default request properties carry an app-version header
    * taken from ApiProvider.getPlatformName, and wraps it in a ContextDataSourceFactory for the
    * context.
    */
   private StreamDataSource.DataSourceFactory createDataSourceFactory(final Context context, final TransferListener transferListener) {
      final String userAgent = ApiProvider.appendUserAgent("ExoPlayer/2.10.3");
      final String appVersion = ApiProvider.getPlatformName();
      final HttpSource.DataSourceFactory httpFactory = new HttpSourceFactory(userAgent, transferListener);
      httpFactory.getDefaultRequestProperties().set("X-App-Version", appVersion);
      return new ContextDataSourceFactory(
         context,
         null,
         httpFactory
      );
   }

   /**
    * Focus and keep-screen-on are wanted while started and not paused by bit 1; bit 2 is ignored,
    * so a transient focus loss keeps the request open and playback can resume on regain.
    */
   private void updateAudioFocus() {
      final boolean requestAudioFocus = startCount != 0 && 0 == (pauseFlags & 1);
      videoView.getHolder().setKeepScreenOn(requestAudioFocus);
      if (!audioFocusHeld && requestAudioFocus) {
         audioFocusHeld = true;
         AppLog.info("VideoPlayer", "requesting audio focus");
         audioManager.requestAudioFocus(audioFocusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
         // Clears the audio-focus pause bit right away. The nested updateAudioFocus call finds
         // audioFocusHeld already true, so it does not request focus again.
         updatePlayWhenReady(2, true); // temporary, until we get callback from audio focus change
      }
      else if (audioFocusHeld && !requestAudioFocus) {
         audioFocusHeld = false;
         AppLog.info("VideoPlayer", "abandon audio focus");
         audioManager.abandonAudioFocus(audioFocusListener);
      }
   }

   /**
    * Permanent loss sets pause bit 1 and clears bit 2, so playback needs an explicit
    * setPlaying(true). Transient losses set bit 2 only, and any other change, such as a gain,
    * clears it.
    */
   private class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
      @Override
      public void onAudioFocusChange(final int focusChange) {
         AppLog.info("VideoPlayer", "received audio focus change: %s", DebugNames.audioFocusName(focusChange));
         if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {  // don't try to resume after permanent focus loss
            setPlaying(false);
         }
         final boolean temporary = focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT ||
                                   focusChange == AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK;
         // Audio level is not reduced even when ducking is allowed; playback pauses instead:
         updatePlayWhenReady(2, !temporary);
      }
   }

   /**
    * Registered only between the first start and the last stop; setting pause bit 1 means playback
    * stays stopped until setPlaying(true).
    */
   private class NoisyReceiver extends BroadcastReceiver {
      @Override
      public void onReceive(final Context context, final Intent intent) {
         // Pause playback on output change
         final String action = intent.getAction();
         if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(action)) {
            AppLog.info("VideoPlayer", "audio becoming noisy, pausing");
            setPlaying(false);
         }
      }
   }

   /**
    * The formats are cleared with the player, so getVideoFormat and getAudioFormat return null
    * until the next engine reports its formats.
    */
   private void releasePlayer() {
      videoFormat = null;
      audioFormat = null;
      if (player != null) {
         player.release();
         player = null;
      }
   }

   /**
    * Keeps lastPosition when the engine reports an unset time or a time before basePosition, so an
    * engine that has not yet reached its start seek cannot wipe the resume point.
    */
   private void savePosition() {
      if (player != null) {
         final long pos = player.getCurrentPosition();
         if (pos >= basePosition && pos != C.TIME_UNSET) {
            lastPosition = pos;
         }
      }
   }

   /**
    * lastPosition is set even without a player, so the next createPlayer seeks there; basePosition
    * moves only when a player actually seeks.
    */
   public void seekTo(final long position) {
      lastPosition = position;
      seekCount++;
      AppLog.info("VideoPlayer", "seekTo: %s; seekCount=%s", position, seekCount);
      if (player != null) {
         player.seekTo(position);
         basePosition = position;
      }
   }

   /**
    * Falls back to infoDuration, which createPlayer sets from the media info only for audio items
    * and leaves at 0 otherwise.
    */
   public long getDuration() {
      long duration = player != null ? player.getDuration() : C.TIME_UNSET;
      return duration != C.TIME_UNSET ? duration : infoDuration;
   }

   public boolean isPlaying() {
      return pauseFlags == 0;
   }

   /**
    * True when none of the given bits are pause reasons: with pauseFlags 2, flag 1 gives true and
    * flag 2 gives false.
    */
   public boolean isActiveFor(final int flag) {
      return 0 == (flag & pauseFlags);
   }

   public int getPlaybackState() {
      return playbackState;
   }

   /**
    * An idle or missing engine has no valid position, so the saved lastPosition is returned
    * instead.
    */
   public long getCurrentPosition() {
      if (player != null && player.getPlaybackState() != PlaybackPlayer.STATE_IDLE) {
         return player.getCurrentPosition();
      }
      else {
         return lastPosition;
      }
   }

   public int getSeekCount() {
      return seekCount;
   }

   public int getTargetBitrate() {
      return targetBitrate;
   }

   /**
    * Returns the index of the first renderer of video type, or -1 when the engine has none.
    */
   private int findVideoRenderer(final PlayerEngine player) {
      for (int rid = 0, rt = player.getRendererCount(); rid < rt; rid++) {
         if (player.getRendererType(rid) == C.TRACK_TYPE_VIDEO) {
            return rid;
         }
      }

      return -1;
   }

   /**
    * Releases the current engine and builds the next one, moving through factories and then
    * sources whenever switchSource is set or creation throws.
    */
   private void createPlayer(boolean switchSource) {
      // Does nothing until the player is started and items are set, so setMediaItems before start
      // only stores the list.
      if (startCount == 0 || mediaItems == null) {
         return;
      }

      releasePlayer();

      PlayerEngine newPlayer;
      do {
         if (switchSource) {
            retryCount = 0;
            // Factories are advanced first; wrapping past the last one moves to the next source
            // and starts again at factory 0.
            if (++factoryIndex >= factories.length) {
               factoryIndex = 0;
               ++sourceIndex;
            }
         }

         // All pairings are used up: listeners receive the last player error, or a new
         // IllegalStateException if none was recorded.
         if (sourceIndex >= mediaItems.size()) {
            notifyError(error != null ? error : new IllegalStateException("unable to select source"));
            return;
         }

         final PlayerEngine.PlayerFactory playerFactory = factories[factoryIndex];
         final MediaSourceRequest src = mediaItems.get(sourceIndex);
         // The static counter gives each attempt, including failed creations, a distinct id in the
         // log, shared across all instances.
         final int id = ++playerCount;
         AppLog.info("VideoPlayer", "player=%s initializing playerType=%s sourceType=%s uri=%s",
            id, playerFactory.name(), DebugNames.sourceTypeName(src.getType()), src.getUri());

         newPlayer = null;
         try {
            newPlayer = playerFactory.createPlayer(context, trackSelector, src);
         }
         catch (final PlayerEngine.PlayerCreateException e) {
            AppLog.error("VideoPlayer", "player=%s not created: %s", id, e.getMessage());
            // A factory that cannot create a player counts as a switch, and the loop condition
            // sends control back to try the next pairing.
            switchSource = true;
            continue;
         }

         final int capabilities = playerFactory.supportLevel(newPlayer, src);
         AppLog.info("VideoPlayer", "player=%s created with capabilities=%s", id, capabilities);

         player = newPlayer;
         this.capabilities = capabilities;

         newPlayer.addPlayerListener(new PlayerEventListener(id, newPlayer));
         newPlayer.setVideoListener(new VideoRendererListener(newPlayer));
         newPlayer.setAudioListener(new AudioRendererListener(newPlayer));
         // The new engine takes over the stored play flag, speed and pitch and resumes from
         // lastPosition, so switching engines keeps the user's settings and place.
         newPlayer.setPlayWhenReady(pauseFlags == 0);
         newPlayer.setPlaybackParameters(playbackParameters);
         newPlayer.seekTo(lastPosition);

         if (surface != null) {
            newPlayer.setVideoSurface(surface);
         }

         // prepare(...) may take some time, in such case, it's possible that error listener is called before the method returns:
         newPlayer.prepare(context, src, dataSourceFactory);

         // Finish the setup only if the player wasn't replaced meanwhile:
         if (player == newPlayer) {
            // Only runs when prepare did not trigger an error that already replaced the player;
            // otherwise the recursive createPlayer call has done this setup for its own player.
            basePosition = lastPosition;
            final MediaInfo info = src.getMediaInfo();
            // The result goes through TimeUtil.usToMs and is used by getDuration while the engine
            // cannot report a duration.
            infoDuration = info != null && info.isAudio() ? TimeUtil.usToMs(info.getDurationUs()) : 0;
            if (info != null && info.isVideo()) {
               final int height = info.getDisplayHeight(), width = info.getDisplayWidth();
               if (height != 0 && width != 0) {
                  // The display size sets the aspect ratio before the first frame, for example
                  // 1920 × 1080 gives about 1.78; a zero dimension leaves the view unchanged.
                  videoView.setAspectRatio(width / (float)height);
               }
            }

            for (final PlayerListener l: listeners) {
               l.onSourceSelected(src);
            }
         }
      } while (newPlayer == null);
   }

   /**
    * Logs each video format switch and records the format only while its engine is still current.
    */
   private class VideoRendererListener implements VideoRendererEventListener {
      private final PlayerEngine player;

      public VideoRendererListener(final PlayerEngine player) {
         this.player = player;
      }

      @Override
      public void onVideoEnabled(final DecoderCounters counters) {
      }

      @Override
      public void onVideoDecoderInitialized(final String decoderName, final long initializedTimestampMs, final long initializationDurationMs) {
      }

      @Override
      public void onVideoInputFormatChanged(final Format format) {
         AppLog.info("VideoPlayer", "video playback switched to id=%s bitrate=%s size=%s\u00d7%s fps=%s type=%s codec=%s position=%s buffered=%s",
            format.id, MediaFormatter.formatBitrate(format.bitrate), format.width, format.height, format.frameRate, format.sampleMimeType, format.codecs,
            MediaFormatter.formatDuration(player.getCurrentPosition()),
            MediaFormatter.formatDuration(player.getBufferedPosition())
         );

         if (VideoPlayer.this.player == player) {
            videoFormat = format;
         }
      }

      @Override
      public void onDroppedFrames(final int count, final long elapsedMs) {}

      /**
       * Display ratio is width times pixel ratio over height, for example 1440 × 1080 with a pixel
       * ratio of 4/3 gives 1920/1080 ≈ 1.78. A NaN pixel ratio counts as 1, and a zero height
       * gives 1.0.
       */
      @Override
      public void onVideoSizeChanged(final int width, final int height, final int unappliedRotationDegrees, final float pixelWidthHeightRatio) {
         float ar = 1.0f;
         if (height != 0) {
            ar = width * (Float.isNaN(pixelWidthHeightRatio) ? 1.0f : pixelWidthHeightRatio) / height;
         }

         final float ar2 = ar;
         // Posted so that the view is resized on its own thread rather than on the thread that
         // delivered the callback.
         videoView.post(() -> applyAspectRatio(ar2));
      }

      @Override
      public void onRenderedFirstFrame(final Surface surface) {
         // The view's background is removed once real frames are on screen.
         videoView.setBackground(null);
      }

      @Override
      public void onVideoDisabled(final DecoderCounters counters) {
      }

      private void applyAspectRatio(final float ar) {
         videoView.setAspectRatio(ar);
      }
   }

   /**
    * Logs each audio format switch and records the format only while its engine is still current.
    */
   private class AudioRendererListener implements AudioRendererEventListener {
      private final PlayerEngine player;

      public AudioRendererListener(final PlayerEngine player) {
         this.player = player;
      }

      @Override
      public void onAudioEnabled(final DecoderCounters counters) {
      }

      @Override
      public void onAudioSessionId(final int audioSessionId) {
      }

      @Override
      public void onAudioDecoderInitialized(final String decoderName, final long initializedTimestampMs, final long initializationDurationMs) {
      }

      @Override
      public void onAudioInputFormatChanged(final Format format) {
         AppLog.info("VideoPlayer", "audio playback switched to id=%s bitrate=%s sampleRate=%s type=%s codec=%s position=%s buffered=%s",
            format.id, MediaFormatter.formatBitrate(format.bitrate), format.sampleRate, format.sampleMimeType, format.codecs,
            MediaFormatter.formatDuration(player.getCurrentPosition()),
            MediaFormatter.formatDuration(player.getBufferedPosition())
         );

         if (VideoPlayer.this.player == player) {
            audioFormat = format;
         }
      }

      @Override
      public void onAudioDisabled(final DecoderCounters counters) {
      }

      @Override
      public void onAudioSinkUnderrun(final int bufferSize, final long bufferSizeMs, final long elapsedSinceLastFeedMs) {
      }
   }

   /**
    * A new list restarts at the first factory and first source with no retries counted, then
    * builds a player if already started.
    */
   public void setMediaItems(final List<MediaSourceRequest> items) {
      mediaItems = items;
      factoryIndex = 0;
      sourceIndex = 0;
      retryCount = 0;
      createPlayer(false);
   }

   /**
    * Clears the mask bits, then sets them again when pausing. Example: flags 3, mask 1, play gives
    * 2; flags 0, mask 2, pause gives 2. Nothing is sent to the engine or the listeners when the
    * flags do not change.
    */
   public void updatePlayWhenReady(final int mask, final boolean playWhenReady) {
      final int newPauseFlags = (pauseFlags & ~mask) | (playWhenReady ? 0 : mask);
      if (pauseFlags != newPauseFlags) {
         pauseFlags = newPauseFlags;
         AppLog.info("VideoPlayer", "play when ready: type=%s playWhenReady=%s newState=%s", mask, playWhenReady, newPauseFlags);
         if (player != null) {
            player.setPlayWhenReady(newPauseFlags == 0);
         }
         // inform OS of playback state
         updateAudioFocus();
         // notify callbacks
         notifyStateChanged(newPauseFlags == 0, playbackState);
      }
   }

   public void setPlaying(final boolean play) {
      // Playing passes mask -1, which clears every pause reason, the audio-focus bit included;
      // pausing sets only bit 1.
      updatePlayWhenReady(play ? -1 : 1, play);
   }

   /**
    * The stored parameters are also given to every later engine in createPlayer, so a speed change
    * survives a switch of source or engine.
    */
   public void setSpeedAndPitch(final float speed, final float pitch) {
      if (playbackParameters.speed != speed || playbackParameters.pitch != pitch) {
         playbackParameters = new PlaybackParameters(speed, pitch);
         if (player != null) {
            player.setPlaybackParameters(playbackParameters);
         }
      }
   }

   /**
    * With a target bitrate set, forces the video renderer to the track in the first group whose
    * known bitrate is closest to the target; a negative target clears the override.
    */
   private void applyTrackOverride() {
      final PlayerEngine player = this.player;
      if (player == null) {
         return;
      }

      final int rid = findVideoRenderer(player);
      if (rid < 0) {
         return;
      }

      if (targetBitrate < 0) {
         AppLog.verbose("VideoPlayer", "cleared selection overrides");
         // Both branches start from a fresh ParametersBuilder rather than from the selector's
         // current parameters.
         final DefaultTrackSelector.Parameters pars = new DefaultTrackSelector.ParametersBuilder().clearSelectionOverrides(rid).build();
         trackSelector.setParameters(pars);

      }
      else {
         final MappingTrackSelector.MappedTrackInfo mti = trackSelector.getCurrentMappedTrackInfo();
         if (mti == null) {
            return;
         }

         final TrackGroupArray tga = mti.getTrackGroups(rid);
         if (tga.length == 0) {
            return;
         }

         // Only the first track group is considered:
         final TrackGroup tg = tga.get(0);
         // Closest match wins, and on a tie the earlier track is kept. Tracks with a negative,
         // unknown bitrate are skipped: bitrates 500k, 1000k and 2000k with a target of 1200k give
         // differences 700k, 200k and 800k, so track 1 is chosen.
         int bestId = -1, bestDiff = Integer.MAX_VALUE;
         for (int j = 0; j < tg.length; j++) {
            final int bitrate = tg.getFormat(j).bitrate;
            if (bitrate < 0) {
               continue;
            }

            final int diff = Math.abs(bitrate - targetBitrate);
            if (diff < bestDiff) {
               bestId = j;
               bestDiff = diff;
            }

         }

         if (bestId >= 0) {
            AppLog.verbose("VideoPlayer", "set selection override renderer=%s track=%s", rid, bestId);
            final DefaultTrackSelector.Parameters pars =
               new DefaultTrackSelector.ParametersBuilder().setSelectionOverride(rid, tga, new DefaultTrackSelector.SelectionOverride(0, bestId)).build();
            trackSelector.setParameters(pars);
         }
      }
   }

   /**
    * Applies the target at once when tracks are mapped; otherwise it is picked up by the next
    * onTracksChanged.
    */
   public void setTargetBitrate(final int bitrate) {
      targetBitrate = bitrate;
      applyTrackOverride();
   }

   /**
    * Only the first of nested start calls builds the player, registers the noisy receiver and
    * requests audio focus.
    */
   public void start() {
      ++startCount;
      if (startCount == 1) {
         createPlayer(false);
         context.registerReceiver(noisyReceiver, new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY));
         updateAudioFocus();
      }
   }

   /**
    * Only the last matching stop acts. The position is saved before release, because releasePlayer
    * clears the player that savePosition reads.
    */
   public void stop() {
      --startCount;
      if (startCount == 0) {
         savePosition();
         releasePlayer();
         context.unregisterReceiver(noisyReceiver);
         updateAudioFocus();
      }
   }

   public void addListener(final PlayerListener listener) {
      listeners.add(listener);
   }

   /**
    * Reached only from createPlayer once every pairing has failed.
    */
   private void notifyError(final Exception e) {
      for (PlayerListener l: listeners) {
         l.onError2(e);
      }
   }

   private void notifyStateChanged(final boolean playWhenReady, final int state) {
      for (final PlayerListener l: listeners) {
         l.onPlayerStateChanged(playWhenReady, state);
      }
   }

   /**
    * Names the factory at the current index, which may be the next one to try rather than one that
    * built a player.
    */
   public PlayerName getPlayerType() {
      return factories[factoryIndex].name();
   }

   /**
    * Returns null before items are set and after every source has been used up.
    */
   public MediaSourceRequest getCurrentMediaItem() {
      return mediaItems != null && sourceIndex < mediaItems.size() ? mediaItems.get(sourceIndex) : null;
   }

   public Format getVideoFormat() {
      return videoFormat;
   }

   public Format getAudioFormat() {
      return audioFormat;
   }

   /**
    * Turns codes into short names for log messages; unknown codes come out as "#" followed by the
    * number.
    */
   public static class DebugNames {
      public static String playbackStateName(final int playbackState) {
         switch (playbackState) {
            case PlaybackPlayer.STATE_IDLE: return "idle";
            case PlaybackPlayer.STATE_BUFFERING: return "buffering";
            case PlaybackPlayer.STATE_READY: return "ready";
            case PlaybackPlayer.STATE_ENDED: return "ended";
         }

         return '#' + String.valueOf(playbackState);
      }

      public static String audioFocusName(final int focus) {
         switch (focus) {
            case AudioManager.AUDIOFOCUS_LOSS: return "loss";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT: return "loss_transient";
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK: return "loss_transient_can_duck";
            case AudioManager.AUDIOFOCUS_GAIN: return "gain";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK: return "gain_transient_may_duck";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT: return "gain_transient";
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_EXCLUSIVE: return "gain_transient_exclusive";
         }

         return '#' + String.valueOf(focus);
      }

      public static String trackTypeName(final int type) {
         switch (type) {
            case -1: return "unknown";
            case C.TRACK_TYPE_DEFAULT: return "default";
            case C.TRACK_TYPE_AUDIO: return "audio";
            case C.TRACK_TYPE_VIDEO: return "video";
            case C.TRACK_TYPE_TEXT: return "text";
            case C.TRACK_TYPE_METADATA: return "metadata";
         }

         return '#' + String.valueOf(type);
      }

      public static String sourceTypeName(final int type) {
         switch (type) {
            case 1: return "direct";
            case 2: return "hls";
         }

         return '#' + String.valueOf(type);
      }

     /**
      * Names the built-in selection types; any other type is shown by its class name, and null
      * becomes "null".
      */
     public static String trackSelectionName(final TrackSelection selection) {
         if (selection instanceof AdaptiveTrackSelection) {
            return "adaptive";
         }

         if (selection instanceof SingleTrackSelection) {
            return "fixed";
         }

         if (selection instanceof RandomTrackSelection) {
            return "random";
         }

         return selection != null ? selection.getClass().getName() : "null";
      }
   }

}
