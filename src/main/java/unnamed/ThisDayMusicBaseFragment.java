/*
 * Subclasses supply the item through getPlaybackSource; updateViews binds its track to the album
 * background and, while a prepared player is actually playing, runs the title marquees, background
 * cross-fade and waveform once per new file id. Playback needs two independent steps, showTrack
 * preparing a new MediaPlayer asynchronously and releaseCurrent allowing it to start, and
 * whichever completes last starts the player. resetPlayback tears down the player and both flags.
 */
package unnamed;

import android.content.res.Resources;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.thisday.music.ui.view.MarqueeTextView;
import com.brirotix.thisday.music.ui.view.ThisDayAlbumBackgroundView;
import com.brirotix.thisday.music.ui.view.WaveformView;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Shows the current track over its album background with a waveform, and plays it: a shown track
 * is prepared from its stream and starts once released.
 */
public abstract class ThisDayMusicBaseFragment extends BaseSubFragment {

    public ThisDayAlbumBackgroundView albumBackground;
    public MarqueeTextView artistNameView;
    public MarqueeTextView trackNameView;
    public WaveformView waveform;
    /**
     * File id whose titles were last animated; updateViews does no further work while it matches
     * the shown track.
     */
    public long lastTrackId;
    /**
     * Owned here: resetPlayback releases it before any replacement is created.
     */
    public MediaPlayer player;
    public boolean prepared;
    /**
     * Set by releaseCurrent: the shown track starts as soon as it is prepared.
     */
    public boolean released;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.this_day_music_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.albumBackground = (ThisDayAlbumBackgroundView) view.findViewById(R.id.this_day_music_album_cover_thumbnail);
        this.artistNameView = (MarqueeTextView) view.findViewById(R.id.this_day_music_artist_name);
        this.trackNameView = (MarqueeTextView) view.findViewById(R.id.this_day_music_track_name);
        this.waveform = (WaveformView) view.findViewById(R.id.this_day_music_wave_form);
        final Resources res = getResources();
        waveform.setFirstWaveColor(res.getColor(R.color.green));
        waveform.setSecondWaveColor(res.getColor(R.color.green_15));
    }

    @Override
    public void updateViews() {
        super.updateViews();
        MediaMetadata metadata = null;
        ThisDayItem previewProvider = getPlaybackSource();
        if (previewProvider != null) {
            metadata = previewProvider.getTrack();
        }
        // Without metadata nothing is updated, not even the background.
        if (metadata == null) {
            return;
        }
        bindTrack(metadata);
        // The background is bound even when nothing plays, but then the waveform stops and the
        // titles are left alone.
        if (!isPlaybackActive()) {
            waveform.stop();
            return;
        }
        // Repeat refreshes while the same file id plays, e.g. 42, return here.
        if (lastTrackId == metadata.getFileId()) {
            return;
        }
        lastTrackId = metadata.getFileId();
        final Resources res = getResources();
        // Text colors follow the background: white tones over an image, dark gray and green
        // without one.
        boolean hasBackground = albumBackground.hasBackground();
        // put track name and artist name in
        artistNameView.setText(metadata.getDisplayArtist(res));
        artistNameView.setTextColor(res.getColor(hasBackground ? R.color.white_80 : R.color.dark_gray));
        // A marquee already running is not restarted; only its text and color change.
        if (!artistNameView.isAnimating()) {
            artistNameView.setVisibility(View.VISIBLE);
            // The artist runs 7 seconds and the track title 6 seconds after a 1 second offset, and
            // each view is hidden when its marquee ends.
            artistNameView.setDuration((long) (7000L));
            artistNameView.setOnEndAnimationListener(() -> {
                // hide artist name
                hideArtistName();
            });
            artistNameView.startMarquee();
        }
        trackNameView.setText(metadata.getDisplayTitle());
        trackNameView.setTextColor(res.getColor(hasBackground ? R.color.white : R.color.green));
        if (!trackNameView.isAnimating()) {
            trackNameView.setVisibility(View.VISIBLE);
            trackNameView.setDuration(6000L);
            trackNameView.setStartOffset(1000L);
            trackNameView.setOnEndAnimationListener(() -> {
                // hide track name
                hideTrackName();
            });
            trackNameView.startMarquee();
        }
        // activate the waves
        albumBackground.crossFadeBackground();
        waveform.start();
    }

    /**
     * May return null, or a source with no metadata. updateViews then does nothing.
     */
    public abstract ThisDayItem getPlaybackSource();

    public final void bindTrack(MediaMetadata metadata) {
        final AlbumItemInfo itemInfo = new AlbumItemInfo(metadata);
        albumBackground.setItem(itemInfo, metadata.getFileId());
    }

    public final void showTrack(MediaMetadata track) {
        // Both flags are cleared first, so a releaseCurrent made before this call does not carry
        // over to the new track.
        resetPlayback();
        player = new MediaPlayer();
        player.setOnPreparedListener(mp -> onPrepared(mp));
        try {
            player.setDataSource(track.getStreamUrl());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            AppLog.warn("ThisDayMusicBaseFragment", "track %d cannot be played", e, track.getFileId());
        }
    }

    private void onPrepared(MediaPlayer mp) {
        prepared = true;
        // Release then prepare starts playback here; prepare then release starts it in
        // releaseCurrent.
        if (released) {
            mp.start();
            refreshView();
        }
    }

    public final void releaseCurrent() {
        released = true;
        // Before preparation completes only the flag is set, and onPrepared starts playback later.
        if (player != null && prepared) {
            player.start();
            refreshView();
        }
    }

    public final void resetPlayback() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
        released = false;
    }

    public final boolean isPlaybackActive() {
        return player != null && prepared && player.isPlaying();
    }

    /**
     * In whole seconds; 0 while nothing is prepared.
     */
    public final long getPlaybackPosition() {
        // Truncated to whole seconds, e.g. 65,900 ms gives 65.
        return player != null && prepared ? TimeUnit.MILLISECONDS.toSeconds(player.getCurrentPosition()) : 0L;
    }

    public final void refreshView() {
        invalidateViews();
    }

    /**
     * No track is left: the day moves on to its next section.
     */
    public final void showEmpty() {
        resetPlayback();
        refreshView();
        notifyShown();
    }

    /**
     * A track started: the page's title reveal may play.
     */
    public final void onItemChanged() {
        notifyHidden();
    }

    private void hideArtistName() {
        artistNameView.setVisibility(View.GONE);
    }

    private void hideTrackName() {
        trackNameView.setVisibility(View.GONE);
    }
}
