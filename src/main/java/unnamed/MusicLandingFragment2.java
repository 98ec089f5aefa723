/*
 * A music library list with a selectable detail pane. The adapter draws each artist row with its
 * album rows stacked below it. On tablets, tapping an artist or album sets selectedArtist and
 * selectedAlbum, and refreshContent turns that selection into a child detail fragment and the
 * visibility of the content, empty and bottom-bar views. On phones the same taps navigate instead.
 * The fragment observes the library model and the music manager only between onResume and onPause,
 * and every change they report redraws the list and, on tablets, runs refreshContent again.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.music.player.MusicPlayerActivity_;
import com.brirotix.ui.components.BriroTixActivity;
import com.brirotix.ui.sidebar.SidebarActivity;

public abstract class MusicLandingFragment2 extends LoadMoreListFragment<MusicLibraryState> implements PlaybackStatus, MusicArtistBinder.MusicArtistListener, MusicAlbumAdapter.AlbumActionListener, EventListener
{
    public View contentView;
    public View emptyView;
    public View bottomBar;
    public MusicLibraryModel libraryModel;
    public MusicManager musicManager;
    public PlaybackCommands playbackController;
    /**
     * The current selection. An album is only selected together with its artist, and a null album
     * with a set artist means the artist itself is selected.
     */
    public String selectedArtist;
    public String selectedAlbum;
    /**
     * The selection whose detail fragment was last shown. refreshContent compares the two pairs so
     * that it replaces the detail only when the selection changes.
     */
    public String lastArtist;
    public String lastAlbum;
    public LibraryRefresher loader;
    public final SideBarHelper customLayout;
    public final ActionBarButton actionNowPlaying;
    public MusicArtistBinder artistPanel;
    public MusicAlbumAdapter albumPanel;
    /**
     * True from onResume until the posted reset runs on the main handler. refreshContent passes
     * its negation to requestScrollToItem, so scrolls requested during the resume pass get false
     * and later ones get true.
     */
    public boolean resumed;

    public MusicLandingFragment2() {
        this.customLayout = new SideBarHelper(this);
        // Starts the last playlist when nothing is queued, then opens the player either way.
        this.actionNowPlaying = new ActionBarButton(R.layout.action_now_playing, new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (MusicLandingFragment2.this.canInteract()) {
                    if (musicManager.getPlaylist() == null) {
                        playbackController.playLastPlaylist();
                    }
                    MusicPlayerActivity_.createIntentBuilderFromFragment(MusicLandingFragment2.this).start();
                }
            }
        });
        this.resumed = false;
    }

    public static MusicArtistBinder getArtistPanel(final MusicLandingFragment2 musicLandingFragment) {
        return musicLandingFragment.artistPanel;
    }

    public static MusicAlbumAdapter getAlbumPanel(final MusicLandingFragment2 musicLandingFragment) {
        return musicLandingFragment.albumPanel;
    }

    @Override
    public void onStateChanged(final ListenerRegistry obj) {
        // Identity tells the two observed sources apart. Any other source still leads to
        // notifyDataChanged and invalidateViews.
        if (obj == this.libraryModel) {
            this.onLibraryChanged();
        }
        else if (obj == this.musicManager) {
            this.onPlayerChanged();
        }
        this.notifyDataChanged();
        this.invalidateViews();
    }

    public void setupAdapter() {
        // Artist rows are 80 dp tall and album rows 64 dp. For example, with 160 and 128 px, an
        // artist with two albums takes 0 to 160, its albums 160 to 288 and 288 to 416, and the
        // next artist starts at 416.
        final int dpToPx = Utilities.dpToPx(this.getResources(), 80.0f);
        final int dpToPx2 = Utilities.dpToPx(this.getResources(), 64.0f);
        this.artistPanel = new MusicArtistBinder(this);
        this.albumPanel = new MusicAlbumAdapter(this);
        // Each artist row is followed by the rows of its albums.
        ScrollPositionHelper<MusicLibraryState> adapterWrapper = new ScrollPositionHelper<MusicLibraryState>() {
            @Override
            public void onBind(final LayoutCanvas canvas, final MusicLibraryState item) {
                int n = 0;
                // The running offset n stacks every row directly below the previous one over the
                // full canvas width.
                for (final ArtistGroup artistGroup : MusicLandingFragment2.this.libraryModel.getState().getArtists()) {
                    canvas.place(MusicLandingFragment2.getArtistPanel(MusicLandingFragment2.this), artistGroup, 0, n, canvas.bounds.width, n + dpToPx, 0);
                    n += dpToPx;
                    for (final ArtistAlbum album : artistGroup.getAlbums()) {
                        canvas.place(MusicLandingFragment2.getAlbumPanel(MusicLandingFragment2.this), album, 0, n, canvas.bounds.width, n + dpToPx2, 0);
                        n += dpToPx2;
                    }
                }
            }
        };
        this.setDataSource(adapterWrapper);
    }

    public boolean canInteract() {
        // Interaction needs all three: the fragment is resumed, it is visible to the user, and the
        // host activity has no blocking fragment.
        return this.isResumed() && this.getUserVisibleHint() && !this.isHostBusy();
    }

    @Override
    public boolean isSelected(final ArtistGroup artistGroup) {
        // While an album is selected, its artist row does not count as selected.
        return this.selectedArtist != null && this.selectedAlbum == null && artistGroup.matchesName(this.selectedArtist);
    }

    @Override
    public void updateViews() {
        super.updateViews();
        this.setupToolbar();
        this.setupSideTabs();
    }

    public boolean isHostBusy() {
        final FragmentActivity activity = this.getActivity();
        // Any host that is not a BriroTixActivity is never treated as busy.
        return activity instanceof BriroTixActivity && ((BriroTixActivity) activity).hasBlockingFragment();
    }

    public final boolean isResumedState() {
        return this.resumed;
    }
    private void resetResumed() {
        this.resumed = false;
    }

    public final void refreshContent() {
        ArtistGroup byName;
        if (this.selectedArtist != null) {
            byName = this.libraryModel.getArtist(this.selectedArtist);
        }
        else {
            byName = null;
        }
        ArtistAlbum orCreateAlbum;
        if (byName != null && this.selectedAlbum != null) {
            orCreateAlbum = byName.getOrCreateAlbum(this.selectedAlbum);
        }
        else {
            orCreateAlbum = null;
        }
        // An artist or album that resolves to an empty group clears the whole selection, so the
        // no-selection branch below takes over.
        if ((byName != null && byName.isEmpty()) || (orCreateAlbum != null && orCreateAlbum.isEmpty())) {
            this.selectedArtist = null;
            this.selectedAlbum = null;
            byName = null;
            orCreateAlbum = null;
        }
        // Three display states. A loaded, non-empty library with a selection shows the content and
        // bottom bar. Without a selection it shows the empty view and bottom bar. While the
        // library is not loaded or is empty, all three views are hidden.
        if (this.libraryModel.getState().isLoaded() && !this.libraryModel.getState().isEmpty()) {
            if (this.selectedArtist != null) {
                // An unchanged selection keeps the current detail fragment and scroll position. A
                // change shows the album detail when an album is selected, otherwise the artist
                // detail, and scrolls to the matching row.
                if (!NullSafeStrings.areEqual(this.selectedArtist, this.lastArtist) || !NullSafeStrings.areEqual(this.selectedAlbum, this.lastAlbum)) {
                    this.lastArtist = this.selectedArtist;
                    this.lastAlbum = this.selectedAlbum;
                    if (this.lastAlbum != null) {
                        this.showDetailFragment(MusicAlbumFragment.builder().setArtistName(this.selectedArtist).setAlbumName(this.selectedAlbum).build());
                        this.getListView().requestScrollToItem(this.albumPanel, orCreateAlbum, !this.isResumedState());
                    }
                    else {
                        this.showDetailFragment(ArtistFragment.builder().artistName(this.selectedArtist).build());
                        this.getListView().requestScrollToItem(this.artistPanel, byName, !this.isResumedState());
                    }
                }
                this.contentView.setVisibility(0);
                this.emptyView.setVisibility(8);
                this.bottomBar.setVisibility(0);
            }
            else {
                this.removeDetailFragment();
                this.contentView.setVisibility(8);
                this.emptyView.setVisibility(0);
                this.bottomBar.setVisibility(0);
            }
        }
        else {
            this.removeDetailFragment();
            this.contentView.setVisibility(8);
            this.emptyView.setVisibility(8);
            this.bottomBar.setVisibility(8);
        }
        final SidebarActivity activity = this.getSidebarActivity();
        // True only when an artist is selected and both the artist and album names match the
        // current playlist. A null selectedAlbum matches only a playlist whose album name is also
        // null.
        final boolean showingNowPlaying = this.selectedArtist != null && NullSafeStrings.areEqual(this.selectedArtist, this.musicManager.getPlaylist().getArtistName()) && NullSafeStrings.areEqual(this.selectedAlbum, this.musicManager.getPlaylist().getAlbumName());
        activity.setPlaylistVisible(showingNowPlaying);
    }

    public final void onLibraryChanged() {
        // The list always receives the new state; only tablets also recompute the detail pane.
        this.addData(this.libraryModel.getState());
        if (Utilities.isTablet(this.getResources())) {
            this.refreshContent();
        }
    }

    public final void onPlayerChanged() {
        // The now-playing button is shown only while the playlist has items.
        this.actionNowPlaying.setVisibleState(!this.musicManager.getPlaylist().isEmpty());
        if (Utilities.isTablet(this.getResources())) {
            this.refreshContent();
        }
    }

    public final void removeDetailFragment() {
        final Fragment fragment = this.getChildFragmentManager().findFragmentByTag("detailFragment");
        if (fragment != null) {
            this.getChildFragmentManager().beginTransaction().remove(fragment).commit();
            // Runs the removal immediately, so the fragment is gone before the caller changes the
            // view visibility.
            this.getChildFragmentManager().executePendingTransactions();
        }
    }

    public final void setupToolbar() {
        final ToolbarView toolbar = this.getToolbar();
        toolbar.setCustomLayout(this.customLayout);
        if (App.isPrimaryBuild()) {
            toolbar.setSideBarMiTitle(this.getString(R.string.navigation_bar_mi_title_music));
        }
        else {
            toolbar.setSideBarTitle(this.getString(R.string.sidebar_music));
        }
        // Phones get the now-playing button in the toolbar; tablets do not.
        if (!Utilities.isTablet(this.getResources())) {
            toolbar.setActionButtons(this.actionNowPlaying);
        }
    }

    public final void setupSideTabs() {
        this.customLayout.addItem(R.drawable.music_artists_title, true);
        this.customLayout.addFooter(R.drawable.music_playlists_title, false);
        if (!Utilities.isTablet(this.getResources())) {
            // On phones the items just added are cleared again, so the side tabs stay only on
            // tablets.
            this.customLayout.clear();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Back always goes to the music root and reports the event as handled.
        this.navigateTo(MenuFactory.MusicNavigationRequest.root());
        return true;
    }

    @Override
    public boolean isEmpty() {
        return this.libraryModel.getState().isEmpty();
    }

    @Override
    public boolean isRefreshEnabled() {
        return true;
    }

    @Override
    public boolean isPaused() {
        return false;
    }

    @Override
    public boolean isLoading() {
        return this.libraryModel.getState().isLoading();
    }

    @Override
    public int getPlaceholderFlags() {
        // Flag 1024 is returned only when the library is empty and not loading; otherwise the
        // result is 0.
        return (this.isEmpty() && !this.isLoading()) ? 1024 : 0;
    }

    @Override
    public void onResultReceived(final int n, final Bundle bundle) {
        super.onResultReceived(n, bundle);
        switch (n) {
            // Opens the artist or album named in the result bundle through the same paths a tap on
            // a tablet uses.
            case R.id.message_open_music_artist: {
                final String artistName = bundle.getString("artistName");
                this.openArtist(this.libraryModel.getArtist(artistName));
                break;
            }
            case R.id.message_open_music_album: {
                final String artistName = bundle.getString("artistName");
                final String albumName = bundle.getString("albumName");
                this.openAlbum(this.libraryModel.getArtist(artistName).getOrCreateAlbum(albumName));
                break;
            }
        }
    }

    @Override
    public void onPullRefresh() {
        super.onPullRefresh();
        // A pull refresh also reloads the albums through the loader.
        this.loader.refreshAlbums();
    }

    @Override
    public boolean isAlbumSelected(final ArtistAlbum album) {
        return this.selectedArtist != null && this.selectedAlbum != null && album.getArtist().matchesName(this.selectedArtist) && album.hasName(this.selectedAlbum);
    }

    public void openArtist(final ArtistGroup artistGroup) {
        // Selecting the artist that is already selected does nothing. Otherwise the album is
        // cleared, the list is redrawn to show the new selection, and the detail pane is
        // recomputed.
        if (!this.isSelected(artistGroup)) {
            this.selectedArtist = artistGroup.getDisplayName();
            this.selectedAlbum = null;
            this.notifyDataChanged();
            this.refreshContent();
        }
    }

    public void openAlbum(final ArtistAlbum album) {
        // Same as openArtist, but it sets both the artist and album names.
        if (!this.isAlbumSelected(album)) {
            this.selectedArtist = album.getArtist().getDisplayName();
            this.selectedAlbum = album.getName();
            this.notifyDataChanged();
            this.refreshContent();
        }
    }

    @Override
    public void onCreate(final Bundle bundle) {
        super.onCreate(bundle);
        // A stale library state starts a reload as soon as the fragment is created.
        if (this.libraryModel.getState().isStale()) {
            this.loader.refreshAlbums();
        }
        // The route action for the music page is sent only when the sidebar is not open.
        if (!this.getSidebarActivity().isSidebarOpen()) {
            ((ActionRequest)UiActions.getScreenSession().getRoute(PageTarget.music())).send();
        }
    }

    @Override
    public View onCreateView(final LayoutInflater layoutInflater, final ViewGroup viewGroup, final Bundle bundle) {
        return layoutInflater.inflate(R.layout.music_landing, viewGroup, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        this.libraryModel.remove(this);
        this.musicManager.remove(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // resumed is set here and cleared by a posted task, so it stays true only for the work
        // done in this resume pass.
        this.resumed = true;
        this.getMainHandler().post(() -> resetResumed());
        // Listeners are added before both handlers run, so the fragment catches up on changes
        // missed while it was paused and also receives later ones.
        this.libraryModel.add(this);
        this.musicManager.add(this);
        this.onLibraryChanged();
        this.onPlayerChanged();
    }

    public final void showDetailFragment(final Fragment fragment) {
        // The tag is the one removeDetailFragment looks up. Executing the pending transaction
        // makes the swap take effect before the scroll request that follows.
        this.getChildFragmentManager().beginTransaction().replace(R.id.music_landing_detail, fragment, "detailFragment").commit();
        this.getChildFragmentManager().executePendingTransactions();
    }

    @Override
    public void onPlay(final ArtistGroup artistGroup) {
        if (this.canInteract()) {
            // Tablets select the artist in place, while phones navigate to the artist page.
            if (Utilities.isTablet(this.getResources())) {
                this.openArtist(artistGroup);
            }
            else {
                this.navigateTo(MenuFactory.MusicNavigationRequest.artist(artistGroup.getDisplayName()));
            }
        }
    }

    @Override
    public void onShuffle(final ArtistGroup artistGroup) {
        if (this.canInteract()) {
            ((ActionRequest) MediaActionEvents.shufflePlay().advance(true)).send();
            // Shuffled playback of the artist starts on every device. Tablets then select the
            // artist, and phones open the player only if it is not already expanded.
            this.playbackController.playArtistShuffled(artistGroup, null);
            if (Utilities.isTablet(this.getResources())) {
                this.openArtist(artistGroup);
            }
            else if (!this.musicManager.isPlayerExpanded()) {
                MusicPlayerActivity_.createIntentBuilderFromFragment(this).start();
            }
        }
    }

    @Override
    public void onAlbumClick(final ArtistAlbum album) {
        if (this.canInteract()) {
            // Tablets select the album in place, while phones navigate to the album page by artist
            // and album name.
            if (Utilities.isTablet(this.getResources())) {
                this.openAlbum(album);
            }
            else {
                this.navigateTo(MenuFactory.MusicNavigationRequest.album(album.getArtist().getDisplayName(), album.getName()));
            }
        }
    }
}
