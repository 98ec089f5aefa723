/*
 * Lists one artist's albums and tracks, looked up in playlistStore by playlistKey, and turns row
 * taps into commands on playbackController. While resumed it registers with playlistStore and
 * playerState, so each change refreshes the rows and then the title or the now-playing button,
 * depending on which source changed. On phones, play actions also open the player screen; on
 * tablets they stay here, and album taps go to the parent fragment. The injected fields must be
 * set before onCreate, which reads playlistStore, playlistKey and loader directly.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.music.player.MusicPlayerActivity_;
import com.brirotix.util.text.Text;

public abstract class AbstractMusicListFragment extends LoadMoreListFragment<ArtistGroup>
        implements MusicArtistPane.ShuffleListener, AlbumPane.AlbumListener, TrackListAdapter.TrackActionListener, EventListener {

    /**
     * Opens the player screen; when no track is current it first restarts the last playlist so the
     * player has something to show.
     */
    public final ActionBarButton nowPlayingAction = new ActionBarButton(R.layout.action_now_playing, new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isActive()) {
                if (playerState.getCurrentTrack() == null) {
                    playbackController.playLastPlaylist();
                }
                MusicPlayerActivity_.createIntentBuilderFromFragment(AbstractMusicListFragment.this).start();
            }
        }
    });
    public LibraryRefresher loader;
    public MusicLibraryModel playlistStore;
    public MusicManager playerState;
    public PlaybackCommands playbackController;
    public String playlistKey;

    @Override
    public void onStateChanged(ListenerRegistry e) {
        // Rows are refreshed for any source; the identity checks then pick the extra update, and
        // any other source gets only the row refresh.
        notifyDataChanged();
        if (e == playlistStore) {
            updateTitle();
        } else if (e == playerState) {
            updateNowPlaying();
        }
    }

    @Override
    public void updateActionBar() {
        super.updateActionBar();
        configureToolbar();
    }

    @Override
    public boolean isPlaying(MusicTrack track) {
        // Compares by reference, so a different MusicTrack object describing the same song is not
        // reported as playing.
        return playerState.getCurrentTrack() == track && playerState.isPlaying();
    }

    @Override
    public boolean shouldShowArtist(MusicTrack track) {
        // Track rows never show the artist name; every row comes from one artist group.
        return false;
    }

    @Override
    public void onTrackClicked(MusicTrack track) {
        if (isActive()) {
            // The event is sent before playback starts, carrying the track's duration and the
            // current playlist's shuffle flag.
            MediaActionEvents.playTrack()
                    .withDuration(track.getDuration())
                    .advance(playerState.getPlaylist().isShuffled())
                    .send();
            // Plays the whole artist starting at the tapped track, not the single track alone.
            playbackController.playArtist(playlistStore.getArtist(playlistKey), track);
            if (!Utilities.isTablet(getResources())) {
                MusicPlayerActivity_.createIntentBuilderFromFragment(this).withFrom("FROM_ARTIS").start();
            }
        }
    }

    @Override
    public boolean isPaused(MusicTrack track) {
        // Buffering counts as paused, so a row whose track is still loading shows the paused
        // state.
        return playerState.getCurrentTrack() == track && (playerState.isPaused() || playerState.isBuffering());
    }

    /** Sets the artist's rows up once the views are found (ArtistFragment's onViewChanged). */
    public void setupArtistList() {
        // Fixed row heights in pixels: artist header 200dp, album header 80dp, track row 56dp. On
        // a phone, one album of three tracks spans 200 + 80 + 3 × 56 = 448dp.
        final int height0 = Utilities.dpToPx(getResources(), 200.0F);
        final int height1 = Utilities.dpToPx(getResources(), 80.0F);
        final int height2 = Utilities.dpToPx(getResources(), 56.0F);

        // One pane of each kind is built here and reused by every onBind call.
        final MusicArtistPane artistPane = new MusicArtistPane(this);
        final AlbumPane albumPane = new AlbumPane(this);
        final TrackListAdapter trackPane = new TrackListAdapter(this);

        setDataSource(new ScrollPositionHelper<ArtistGroup>() {
            @Override
            public void onBind(LayoutCanvas canvas, ArtistGroup group) {
                // offset is the running top edge; each placed row starts where the previous one
                // ended.
                int offset = 0;
                boolean tablet = Utilities.isTablet(getResources());
                // Tablets get no artist header, so the first album header starts at offset 0.
                if (!tablet) {
                    canvas.place(artistPane, group, 0, 0, canvas.bounds.width, height0, 0);
                    offset += height0;
                }
                for (ArtistAlbum album : group.getAlbums()) {
                    canvas.place(albumPane, album, 0, offset, canvas.bounds.width, offset + height1, 0);
                    offset += height1;
                    for (AlbumListItem track : album.getItems()) {
                        canvas.place(trackPane, track.getItem(), 0, offset, canvas.bounds.width, offset + height2, 0);
                        offset += height2;
                    }
                }
            }
        });
    }

    @Override
    public void onShuffleClicked(ArtistGroup group) {
        // Empty groups are ignored: no event is sent and the player is not opened.
        if (isActive() && !group.isEmpty()) {
            MediaActionEvents.shufflePlay().advance(true).send();
            playbackController.playArtistShuffled(group, null);
            if (!Utilities.isTablet(getResources())) {
                MusicPlayerActivity_.createIntentBuilderFromFragment(this).start();
            }
        }
    }

    @Override
    public void openAlbum(ArtistAlbum album) {
        if (isActive()) {
            if (Utilities.isTablet(getResources())) {
                // On tablets the parent fragment must be a MusicLandingFragment2, or this cast
                // throws.
                MusicLandingFragment2 landing = (MusicLandingFragment2) getParentFragment();
                landing.openAlbum(album);
            } else {
                // Phones navigate by the artist's display name and the album name.
                navigateTo(MenuFactory.MusicNavigationRequest.album(album.getArtist().getDisplayName(), album.getName()));
            }
        }
    }

    @Override
    public void playAlbum(ArtistAlbum item) {
        // Same flow as onShuffleClicked, but for a single album.
        if (isActive() && !item.isEmpty()) {
            MediaActionEvents.shufflePlay().advance(true).send();
            playbackController.playAlbumShuffled(item, null);
            if (!Utilities.isTablet(getResources())) {
                MusicPlayerActivity_.createIntentBuilderFromFragment(this).start();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ArtistGroup artist = playlistStore.getArtist(playlistKey);
        // The artist is refreshed only on a fresh creation (not a restore) and when it is enabled.
        // The result of getArtist is used without a null check.
        if (savedInstanceState == null && artist.getEnabled()) {
            loader.refreshArtist(artist);
        }
        // The screen route is sent only while the sidebar is closed.
        if (!getSidebarActivity().isSidebarOpen()) {
            ((ActionRequest) UiActions.getScreenSession().getRoute(PageTarget.musicArtist())).send();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Mirrors onResume, so no change callbacks reach a paused fragment.
        playlistStore.remove(this);
        playerState.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        playlistStore.add(this);
        playerState.add(this);
        // Refreshes once after registering, since changes made while paused were not delivered.
        updateTitle();
        updateNowPlaying();
    }

    public final String getTitle() {
        // Reads the artist on each call, so the toolbar title follows the latest store contents.
        return playlistStore.getArtist(playlistKey).getDisplayName();
    }

    public final void updateTitle() {
        addData(playlistStore.getArtist(playlistKey));
    }

    public final void updateNowPlaying() {
        clearData();
        // The button shows only when the current playlist has tracks.
        nowPlayingAction.setVisibleState(!playerState.getPlaylist().isEmpty());
    }

    public final void configureToolbar() {
        // Runs on every updateActionBar, so the buttons, title and back icon are reapplied each
        // time.
        ToolbarView toolbar = getRouter();
        toolbar.setActionButtons(nowPlayingAction);
        toolbar.setTitle(Text.ofString(getTitle()));
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
    }
}
