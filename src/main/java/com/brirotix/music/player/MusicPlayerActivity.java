/*
 * Drives the full-screen music player: it mirrors the shared playback manager's state into a track
 * pager, a seek bar, the play, shuffle and repeat buttons, the toolbar title and the background
 * artwork, and turns user input on those controls into playback commands. The activity registers
 * as a listener on the manager in onResume and unregisters in onPause; each state change calls
 * updateUi, which redraws the screen and reloads the cover. A self-rescheduling message 1000 keeps
 * the seek bar in step with the playback position while resumed. Pager page indexes are playlist
 * indexes plus one, and suppressPageEvents marks pager moves made by code so they are not sent
 * back to the player as track changes. A Now Playing playlist fragment can slide over the player
 * and is closed first on back.
 */
package com.brirotix.music.player;

import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.SeekBar;

import androidx.viewpager.widget.ViewPager;

import com.brirotix.R;
import com.brirotix.ui.components.BriroTixActivity;
import com.brirotix.ui.components.MusicPlayerPlayButton;
import com.brirotix.ui.components.TextView;
import com.brirotix.ui.components.ToggleButton;
import com.brirotix.util.text.Text;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import unnamed.ActionBarButton;
import unnamed.ActionRequest;
import unnamed.AppLog;
import unnamed.ArtworkDrawable;
import unnamed.BitmapResult;
import unnamed.BitmapUtils;
import unnamed.EventListener;
import unnamed.FailedRequestInfo;
import unnamed.ImageSourceLoader;
import unnamed.ImageSourceRequest;
import unnamed.ListenerRegistry;
import unnamed.MediaActionEvents;
import unnamed.MusicManager;
import unnamed.MusicTrack;
import unnamed.PlaylistFragmentBase;
import unnamed.NowPlayingPlaylistFragment;
import unnamed.PageTarget;
import unnamed.PlaybackCommands;
import unnamed.PlayerPagerAdapter;
import unnamed.PlaylistStore;
import unnamed.ScaledBitmapDrawable;
import unnamed.ToolbarView;
import unnamed.TrackCoverRequest;
import unnamed.UiActions;
import unnamed.Utilities;

public abstract class MusicPlayerActivity extends BriroTixActivity implements EventListener {
    public MusicManager playbackManager;
    public PlaybackCommands playbackController;
    public ToggleButton repeatButton;
    public View backgroundLayout;
    public MusicPlayerPlayButton playButton;
    public ToggleButton shuffleButton;
    public TextView durationView;
    public SeekBar seekBar;
    public TextView currentPositionView;
    public ViewPager viewPager;
    /**
     * Entry source read from the "from" extra; buildTitle switches on it, and the empty default
     * takes the title-plus-artist branch.
     */
    public String source = "";
    public PlayerPagerAdapter pagerAdapter;
    /**
     * Emptied on every pause by clearExtras.
     */
    public Map<String, String> extras = new HashMap<>();
    /**
     * Track seen by the last syncSeekBar run; a different current track resets progress to 0.
     */
    public MusicTrack lastTrack;
    /**
     * True while code moves the pager, so onPageSelected ignores the move instead of selecting a
     * playlist item.
     */
    public boolean suppressPageEvents = false;
    public ImageSourceLoader imageLoader;
    /**
     * Placeholder artwork decoded in setupPager; shown again when a cover load fails.
     */
    public ScaledBitmapDrawable artwork;
    /**
     * Background drawable whose artwork is swapped on each cover load result.
     */
    public ArtworkDrawable artworkDrawable;
    /**
     * Toolbar action layout; a click opens the Now Playing fragment.
     */
    public final ActionBarButton actionButtons = new ActionBarButton(R.layout.action_playlist, view -> onActionButtonClick(view));
    // Pager pages are shifted by one against playlist positions.
    public final Runnable pageResetTask = new Runnable() {
        @Override
        public void run() {
            // Snaps back without animation to the page of the current track, e.g. playlist index 0
            // gives page 1.
            viewPager.setCurrentItem(playbackManager.getPlaylist().getCurrentIndex() + 1, false);
        }
    };
    /**
     * True while the user drags the seek bar; syncSeekBar then leaves progress alone and updateUi
     * does not show the repeat-playlist state.
     */
    public boolean userSeeking = false;
    public final SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
        // Progress at touch start; a drag that ends at the same value sends no seek.
        public int startProgress;

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Runs for user drags and for setProgress calls from syncSeekBar alike, so the
            // position label follows the bar in both cases.
            showPosition(progress);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            userSeeking = true;
            startProgress = seekBar.getProgress();
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            int progress = seekBar.getProgress();

            // Seeks only when the player is prepared and the thumb moved; progress is in
            // milliseconds, the same unit as the max taken from getDuration.
            if (playbackManager.isPrepared() && progress != startProgress) {
                MediaActionEvents.scrub().withDuration(playbackManager.getDuration()).advance(playbackManager.getPlaylist().isShuffled()).send();
                playbackController.seekCurrentTrack(progress);
            }

            // Cleared even when no seek was sent, so syncSeekBar resumes driving the bar.
            userSeeking = false;
        }
    };

    @Override
    public void onBackPressed(){
        // Back is ignored unless isResumed2 reports true.
        if (!isResumed2()) {
            return;
        }

        // An open Now Playing fragment is closed first; only when none is open does back leave the
        // screen, releasing the player first when playback is paused and leaving playing audio
        // running.
        if (!closeNowPlaying()) {
            if (playbackManager.isPaused()) {
                playbackController.releasePlayer();
            }
            this.finish();
        }
    }

    public void onPlayPauseClicked() {
        if (!isResumed2()) return;
        // The button state is set by updateUi, so a click acts on what the button shows: PAUSE
        // pauses, PLAY resumes, and REPEAT_PLAYLIST calls repeatPlaylist without sending an event.
        switch (playButton.getState()) {
            case PAUSE:
                MediaActionEvents.pause().withDuration(playbackManager.getDuration()).advance(playbackManager.getPlaylist().isShuffled()).send();
                playbackController.pausePlayback();
                break;
            case PLAY:
                MediaActionEvents.playTrack().withDuration(playbackManager.getDuration()).advance(playbackManager.getPlaylist().isShuffled()).send();
                playbackController.resumePlayback();
                break;
            case REPEAT_PLAYLIST:
                playbackController.repeatPlaylist();
                break;
        }
    }

    public void onRepeatToggled() {
        if (!isResumed2()) return;
        // Checked maps to PLAYLIST repeat and unchecked to NONE.
        if (repeatButton.isChecked()) {
            playbackController.changeRepeatState(MusicManager.RepeatMode.PLAYLIST);
        } else {
            playbackController.changeRepeatState(MusicManager.RepeatMode.NONE);
        }
    }

    public void onShuffleToggled() {
        if (!isResumed2()) return;
        MediaActionEvents.setShuffle().advance(shuffleButton.isChecked()).send();
        playbackController.toggleShuffle(shuffleButton.isChecked());
    }

    public final void syncSeekBar() {
        // Duration and position are cast to int milliseconds.
        int duration = (int) playbackManager.getDuration();
        // The max is reset, together with progress to 0, only when the duration changes; a
        // negative duration collapses the bar to 0..0.
        if (duration >= 0 && seekBar.getMax() != duration) {
            seekBar.setProgress(0);
            seekBar.setMax(duration);
        } else if (duration < 0) {
            seekBar.setProgress(0);
            seekBar.setMax(0);
        }

        int progress = (int) playbackManager.getPosition();
        // Reference comparison: a new current track object restarts the bar at 0 before the
        // position is applied.
        if (lastTrack != playbackManager.getCurrentTrack()) {
            seekBar.setProgress(0);
            lastTrack = playbackManager.getCurrentTrack();
        }

        // Skips while the user drags, before preparation, and for a negative position; e.g.
        // position 61500 with the bar at 61400 sets 61500.
        if (!userSeeking && playbackManager.isPrepared() && (progress >= 0 &&
                seekBar.getProgress() != progress)) {
            seekBar.setProgress(progress);
        }
    }

    public final boolean showNowPlaying() {
        // Adds the fragment only if none with the tag exists, so repeated taps do not stack
        // copies.
        if (findNowPlayingFragment() == null) {
            PlaylistFragmentBase fragment = NowPlayingPlaylistFragment.createFactory().build();
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_bottom, R.anim.slide_to_bottom)
                    .add(R.id.music_player_root, fragment, "NOW_PLAYING_FRAGMENT_TAG")
                    .commit();
            // Runs the commit now so findNowPlayingFragment sees the fragment at once and a second
            // call returns false.
            getSupportFragmentManager().executePendingTransactions();
            return true;
        }
        return false;
    }

    /**
     * Returns true when a Now Playing fragment was found and removed; onBackPressed uses this to
     * decide whether to finish.
     */
    public boolean closeNowPlaying() {
        PlaylistFragmentBase fragment;
        if ((fragment = findNowPlayingFragment()) != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .setCustomAnimations(R.anim.slide_from_bottom, R.anim.slide_to_bottom)
                    .remove(fragment)
                    .commit();
            // Executed immediately so a following lookup returns null.
            getSupportFragmentManager().executePendingTransactions();
            return true;
        }
        return false;
    }

    public final PlaylistFragmentBase findNowPlayingFragment() {
        // Must match the tag used in showNowPlaying.
        String NOW_PLAYING_FRAGMENT_TAG = "NOW_PLAYING_FRAGMENT_TAG";
        return ((PlaylistFragmentBase) getSupportFragmentManager().findFragmentByTag(NOW_PLAYING_FRAGMENT_TAG));
    }

    public final void loadArtwork() {
        // The playlist's current index must address an existing item here.
        int idx = playbackManager.getPlaylist().getCurrentIndex();
        MusicTrack track = playbackManager.getPlaylist().getItems().get(idx).getTrack();

        TrackCoverRequest request = new TrackCoverRequest(track.getTrackId());
        imageLoader.setRequest(request);
        // Requests a 90 by 90 cover; the listener set in onCreate swaps it into artworkDrawable on
        // success or restores the placeholder on error.
        imageLoader.load(90, 90);
    }

    public final void updateOrientation() {
        // Tablets may rotate freely; other devices are locked to portrait.
        if (Utilities.isTablet(getResources())) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    public void setupPager() {
        pagerAdapter = new PlayerPagerAdapter(this, playbackManager);
        viewPager.setAdapter(pagerAdapter);
        // 100 dp gap between pages, converted to pixels.
        viewPager.setPageMargin(Utilities.dpToPx(getResources(), 100.0F));
        viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position1) {
                // A user swipe to page p selects playlist item p-1; a page after the current one
                // counts as next, any other as previous. E.g. current index 2 and page 4 selected:
                // 3 > 2 sends a next-track event and selects item 3.
                if (!suppressPageEvents && (position1 - 1) != playbackManager.getPlaylist().getCurrentIndex()) {
                    if ((position1 - 1) > playbackManager.getPlaylist().getCurrentIndex()) {
                        MediaActionEvents.nextTrack().withDuration(playbackManager.getDuration()).advance(playbackManager.getPlaylist().isShuffled()).send();
                    } else {
                        MediaActionEvents.previousTrack().withDuration(playbackManager.getDuration()).advance(playbackManager.getPlaylist().isShuffled()).send();
                    }
                    playbackController.selectPlaylistItem(position1 - 1, false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Once scrolling stops on a page with no playlist item, such as page 0 or page 4
                // for a three-item playlist, the pager is sent back to the current track's page;
                // posting defers the jump until after this callback returns.
                if (state == ViewPager.SCROLL_STATE_IDLE) {
                    int position = viewPager.getCurrentItem() - 1;
                    int sz = playbackManager.getPlaylist().getItems().size();
                    if (position < 0 || position >= sz) {
                        viewPager.post(pageResetTask);
                    }
                }
            }
        });

        // Starts empty; syncSeekBar sets the real max.
        seekBar.setProgress(0);
        seekBar.setMax(0);
        seekBar.setOnSeekBarChangeListener(seekListener);

        // Placeholder background until the first cover arrives.
        artwork = BitmapUtils.toScaledDrawable(BitmapFactory.decodeResource(getResources(), R.drawable.placeholder_music_large));
        artworkDrawable = new ArtworkDrawable(artwork);
        backgroundLayout.setBackground(artworkDrawable);
    }

    private void onActionButtonClick(View button) {
        showNowPlaying();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        updateOrientation();
        imageLoader = new ImageSourceLoader();
        // Receives the results of loads started by loadArtwork.
        imageLoader.setListener(new ImageSourceRequest.Listener() {
            @Override
            public void onError(FailedRequestInfo info) {
                AppLog.warn("MusicPlayerActivity", "Failed load bitmap: %s", info.toString());
                artworkDrawable.setArtwork(artwork);
            }

            @Override
            public void onSuccess(BitmapResult result) {
                // A success with no bitmap keeps the current artwork.
                if (result.getBitmap() != null) {
                    ScaledBitmapDrawable scaledBitmapDrawable = BitmapUtils.toScaledDrawable(result.getBitmap());
                    artworkDrawable.setArtwork(scaledBitmapDrawable);
                }
            }
        });

        // The route action is sent only when isRestored reports false, not on recreation from
        // saved state.
        if (!isRestored()) {
            ((ActionRequest)UiActions.getScreenSession().getRoute(PageTarget.musicPlayer())).send();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with add in onResume, so the activity hears state changes only between resume and
        // pause.
        playbackManager.remove(this);
        clearExtras();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts with no drag in progress.
        userSeeking = false;
        playbackManager.add(this);
        // Jumps to the current track's page without animation and without treating the jump as a
        // user selection.
        suppressPageEvents = true;
        viewPager.setCurrentItem(playbackManager.getPlaylist().getCurrentIndex() + 1, false);
        suppressPageEvents = false;
        updateUi();
        // Message 1000 is the seek-bar refresh handled in onMessage.
        replaceMessage(1000);
    }

    @Override
    public void onStateChanged(ListenerRegistry manager) {
        // Only events from the playback manager refresh the screen.
        if (manager == playbackManager) {
            updateUi();
        }
    }

    public final void updateUi() {
        // Requested even when not resumed; everything after the check needs the resumed state.
        requestRender();

        if (!isResumed2()) return;

        // With no current track there is nothing to show, so the player closes.
        if(playbackManager.getCurrentTrack() == null){
            finish();
            return;
        }

        // Held through the refresh and the scroll below and cleared at the end; the early returns
        // above leave it untouched.
        suppressPageEvents = true;
        pagerAdapter.refresh(viewPager);

        int cur = viewPager.getCurrentItem() - 1;
        int max = playbackManager.getPlaylist().getItems().size();

        // Scrolls with animation to the current track only when the pager sits on a real item;
        // pages outside the playlist are left to pageResetTask.
        if(cur != playbackManager.getPlaylist().getCurrentIndex() && (cur >= 0 && cur < max)) {
            viewPager.setCurrentItem(playbackManager.getPlaylist().getCurrentIndex() + 1, true);
        }

        String duration = Utilities.formatMillis(playbackManager.getDuration());
        durationView.setText(duration);


        // An ended playlist shows the repeat action unless the user is dragging; otherwise the
        // button offers the action opposite to the playback state.
        if (playbackManager.isPlaylistEnded() && !userSeeking) {
            playButton.setState(MusicPlayerPlayButton.PlayState.REPEAT_PLAYLIST);
        } else if (playbackManager.isPlaying()) {
            playButton.setState(MusicPlayerPlayButton.PlayState.PAUSE);
        } else {
            playButton.setState(MusicPlayerPlayButton.PlayState.PLAY);
        }

        // Toggle states are pushed from the manager so the buttons follow it after every change.
        shuffleButton.setCheckedSilently(playbackManager.getPlaylist().isShuffled());
        repeatButton.setCheckedSilently(playbackManager.getRepeatMode() != MusicManager.RepeatMode.NONE);

        // The cover is reloaded on every update.
        loadArtwork();
        suppressPageEvents = false;
    }

    @Override
    public boolean onMessage(int msg, int arg1, int arg2, Bundle data) {
        // Message 1000 refreshes the seek bar every 100 ms while the activity is resumed.
        switch (msg) {
            case 1000:
                // The loop stops once the activity is not resumed; onResume restarts it.
                if (isResumed2()) {
                    syncSeekBar();
                    sendMessageDelayed(1000, 100);
                }
                return true;
            default:
                return super.onMessage(msg, arg1, arg2, data);
        }
    }

    public final void showPosition(int progress) {
        String position = Utilities.formatMillis(progress);
        currentPositionView.setText(position);
    }

    public String buildTitle() {
        MusicTrack track = playbackManager.getCurrentTrack();

        // FROM_ALBUM shows the album, FROM_ARTIS the artist, FROM_PLAYLIST the stored playlist's
        // title, anything else title and artist; without a current track the track-based titles
        // are empty.
        switch (source) {
            default:
                return track != null ? getString(R.string.music_full_track_name, track.getDisplayTitle(), track.getDisplayArtist(getResources())) : "";
            case "FROM_ALBUM":
                return track != null ? MusicTrack.localizeAlbum(getResources(), track.getAlbum()) : "";
            case "FROM_ARTIS":
                return track != null ? track.getDisplayArtist(getResources()) : "";
            case "FROM_PLAYLIST":
                return PlaylistStore.getInstance(this).getPlaylistById(playbackManager.getPlaylist().getPlaylistId()).getTitle();
        }
    }

    @Override
    public void onResumed() {
        super.onResumed();
        // The title depends on source and the current track, so the toolbar is rebuilt on each
        // resume.
        setupActionBar();
    }

    public final void setupActionBar() {
        ToolbarView toolbar = getToolbar();
        toolbar.setActionButtons(actionButtons);
        String titleText = buildTitle();
        toolbar.setTitle(Text.ofString(titleText));
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
    }

    public final void clearExtras() {
        // Removes every value through the iterator, leaving the map empty.
        for (Iterator<String> itr = this.extras.values().iterator(); itr.hasNext();) {
            itr.next();
            itr.remove();
        }
    }
}
