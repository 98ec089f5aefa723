/*
 * Playlist landing list. It listens to playlistStore and nowPlayingStore while resumed,
 * registering in onResume and removing itself in onPause. onStateChanged sends changes to
 * updateState or updateNowPlaying and then refreshes the list. Playlists are laid out sorted by
 * title as full-width rows of equal height. On tablets, selectedPlaylistId drives a child detail
 * fragment tagged "detailFragment" and the visibility of the content, empty and bottom views. On
 * phones, a click navigates instead. Paging and pull refresh go through actions.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.brirotix.R;
import com.brirotix.app.App;
import com.brirotix.music.player.MusicPlayerActivity_;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Music landing screen listing the playlists.
 */
public abstract class MusicLandingFragment extends LoadMoreListFragment<PagedPlaylists>
    implements
    PlaybackStatus,
    MusicPlaylistBinder.PlaylistListener,
    EventListener {

  public PlaylistStore playlistStore;
  public MusicManager nowPlayingStore;
  public PlaylistActions actions;
  public PlaybackCommands playbackCommands;

  public final SideBarHelper sideBarHelper = new SideBarHelper(this);
  public MusicPlaylistBinder listAdapter;

  public View contentView;
  public View emptyView;
  public View bottomView;

  /**
   * The click is ignored unless the fragment is active. With no current track it starts the last
   * playlist first, and in either case it then opens the player activity.
   */
  public final ActionBarButton nowPlayingButton =
      new ActionBarButton(R.layout.action_now_playing,
          new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              if (!isActive()) {
                return;
              }
              if (nowPlayingStore.getCurrentTrack() == null) {
                playbackCommands.playLastPlaylist();
              }

              MusicPlayerActivity_.createIntentBuilderFromFragment(
                  MusicLandingFragment.this).start();
            }
          });

  /**
   * Long.MIN_VALUE means no selection. shownPlaylistId records which playlist's detail fragment is
   * shown, so the fragment is replaced only when the selection actually changes.
   */
  public long selectedPlaylistId = Long.MIN_VALUE;
  public long shownPlaylistId = Long.MIN_VALUE;
  /**
   * True from onResume until the reset posted to the main handler runs. While it is true,
   * requestScrollToItem is passed false as its last argument.
   */
  public boolean resumed = false;

  public static MusicPlaylistBinder getListAdapter(MusicLandingFragment parent) {
    return parent.listAdapter;
  }

  private void resetResumed() {
    resumed = false;
  }

  @Override
  public void onStateChanged(ListenerRegistry source) {
    // Compares by identity to pick the store that changed. Either way, the list data is notified
    // and the views are invalidated afterwards.
    if (source == playlistStore) {
      updateState();
    } else if (source == nowPlayingStore) {
      updateNowPlaying();
    }

    notifyDataChanged();
    invalidateViews();
  }

  /**
   * Sets up adapter to hold itemViews.
   */
  public void setupAdapter() {
    // The 80 dp row height is converted to pixels once for all rows.
    final int itemHeight = Utilities.dpToPx(getResources(), 80.0F);
    listAdapter = new MusicPlaylistBinder(this);
    setDataSource(new ScrollPositionHelper<PagedPlaylists>() {
      @Override
      public void onBind(LayoutCanvas col, PagedPlaylists list) {
        ArrayList<Playlist> songs = list.getPlaylists();
        // Rows follow title order. Each playlist spans the full width from pos to pos +
        // itemHeight. For example, with 200 px rows the third playlist sits at 400 to 600.
        Collections.sort(songs, PagedPlaylists.titleComparator);
        int pos = 0;
        for (Playlist item : songs) {
          col.place(getListAdapter(MusicLandingFragment.this), item, 0, pos,
              col.bounds.width, pos + itemHeight, 0);
          pos += itemHeight;
        }
      }
    });
  }

  /**
   * Returns true right after resume, until the reset posted in onResume has run.
   */
  public final boolean isJustResumed() {
    return resumed;
  }

  @Override
  public void onPlaylistClicked(Playlist item) {
    if (!isActive()) {
      return;
    }
    // On tablets the playlist opens in the detail pane. On phones it navigates to the playlist
    // screen.
    if (Utilities.isTablet(getResources())) {
      openItem(item);
    } else {
      navigateTo(MenuFactory.MusicNavigationRequest.forPlaylist(item.getId()));
    }
  }

  @Override
  public void updateViews() {
    super.updateViews();

    setupSideBar();
    setupTabs();
  }

  public final void updateSelection() {
    Playlist selectedItem = null;
    if (selectedPlaylistId != Long.MIN_VALUE) {
      selectedItem = playlistStore.getPlaylistById(selectedPlaylistId);
    }
    // If the selected id resolves to a playlist that is no longer in playlistMap, the selection is
    // cleared. An id that getPlaylistById cannot resolve leaves selectedPlaylistId unchanged.
    if (selectedItem != null && !playlistStore.getCollection().playlistMap.contains(selectedItem)) {
      selectedPlaylistId = Long.MIN_VALUE;
      selectedItem = null;
    }

    // There are three outcomes. Loaded and non-empty with a selection shows the detail and the
    // content. Loaded and non-empty without a selection removes the detail and shows the empty
    // view. Not loaded or empty hides all three views.
    if (playlistStore.getCollection().isLoaded() && !playlistStore.getCollection().isEmpty()) {
      if (selectedPlaylistId != Long.MIN_VALUE) {
        // The detail fragment is replaced and the list scrolled only for a newly selected
        // playlist, not on every update.
        if (shownPlaylistId != selectedPlaylistId) {
          shownPlaylistId = selectedPlaylistId;

          showDetailFragment(
              PlaylistFragment.newBuilder()
                  .setPlaylistId(selectedPlaylistId)
                  .build()
          );

          getListView().requestScrollToItem(listAdapter, selectedItem, !isJustResumed());
        }
        contentView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        bottomView.setVisibility(View.VISIBLE);
      } else {
        removeDetailFragment();

        contentView.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        bottomView.setVisibility(View.VISIBLE);
      }
    } else {
      removeDetailFragment();

      contentView.setVisibility(View.GONE);
      emptyView.setVisibility(View.GONE);
      bottomView.setVisibility(View.GONE);
    }

    // The sidebar's playlist indicator shows only when a playlist is selected and it is the
    // now-playing playlist.
    getSidebarActivity().setPlaylistVisible(selectedPlaylistId != Long.MIN_VALUE &&
        nowPlayingStore.getPlaylist().getPlaylistId() == selectedPlaylistId);
  }

  public final void updateNowPlaying() {
    // The now-playing button is visible only when the now-playing playlist has items.
    nowPlayingButton.setVisibleState(!nowPlayingStore.getPlaylist().isEmpty());
    if (Utilities.isTablet(getResources())) {
      updateSelection();
    }
  }

  public final void updateState() {
    PagedPlaylists queue = playlistStore.getCollection();

    addData(queue);

    if (Utilities.isTablet(getResources())) {
      updateSelection();
    }

    final boolean error = !queue.isLoaded() || queue.isEmpty();
    final boolean loading = queue.isLoading();
    // Overscroll is disabled only while loading and the collection is not loaded or is empty, such
    // as while the first page loads.
    getListView().setOverscroll(!loading || !error, false);

    if (loading) {
      invalidateViews();
    } else {
      invalidateViews();
    }
  }

  public final void removeDetailFragment() {
    Fragment fragment = getChildFragmentManager().findFragmentByTag("detailFragment");
    if (fragment != null) {
      getChildFragmentManager().beginTransaction().remove(fragment).commit();
      // Running the pending transaction removes the fragment at once, so later lookups by tag no
      // longer find it.
      getChildFragmentManager().executePendingTransactions();
    }
  }

  public final void setupSideBar() {
    final ToolbarView toolbar = getRouter();
    toolbar.setCustomLayout(sideBarHelper);
    if (App.isPrimaryBuild()) {
      toolbar.setSideBarMiTitle(getString(R.string.navigation_bar_mi_title_music));
    } else {
      toolbar.setSideBarTitle(getString(R.string.sidebar_music));
    }
    sideBarHelper.addItem(R.drawable.music_artists_title, false);
    sideBarHelper.addFooter(R.drawable.music_playlists_title, true);
    // On phones the item and footer just added are cleared again.
    if (!Utilities.isTablet(getResources())) {
      sideBarHelper.clear();
    }
  }

  /**
   * Setup tabs.
   */
  public final void setupTabs() {
    sideBarHelper.addItem(R.drawable.music_artists_title, false);
    sideBarHelper.addFooter(R.drawable.music_playlists_title, true);
    if (!Utilities.isTablet(getResources())) {
      sideBarHelper.clear();
    }
  }

  public final void openItem(Playlist item) {
    // Clicking the playlist that is already selected changes nothing.
    if (!isSelected(item)) {
      selectedPlaylistId = item.getId();

      notifyDataChanged();

      updateSelection();
    }
  }

  public final void showDetailFragment(Fragment fragment) {
    getChildFragmentManager()
        .beginTransaction()
        .replace(R.id.music_landing_detail, fragment, "detailFragment")
        .commit();
    getChildFragmentManager().executePendingTransactions();
  }

  @Override
  public int getPlaceholderFlags() {
    // Returns 1024 only when the collection is loaded and empty, and 0 otherwise.
    return isEmpty() && playlistStore.getCollection().isLoaded() ?
        1024 :
        0;
  }

  @Override
  public void onResultReceived(int id, Bundle extras) {
    super.onResultReceived(id, extras);
    if (id == R.id.message_open_music_playlist) {
      openItem(playlistStore.getPlaylistById(extras.getLong("playlistId")));
    }
  }

  @Override
  public boolean isEmpty() {
    return playlistStore.getCollection().isEmpty();
  }

  @Override
  public boolean isLoading() {
    return playlistStore.getCollection().isLoading();
  }

  @Override
  public boolean loadMore() {
    PagedPlaylists playlists = playlistStore.getCollection();
    // Requests the next page only when more remain and no load is running or has failed. The
    // return value reports whether a request was made.
    if (!playlists.isFullyLoaded() && !playlists.isLoading() && !playlists.hasFailed()) {
      actions.loadMorePlaylists();
      return true;
    }
    return false;
  }

  @Override
  public void onPullRefresh() {
    super.onPullRefresh();
    actions.refreshPlaylists();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Refreshes at creation only when the collection is enabled.
    if (playlistStore.getCollection().isEnabled()) {
      actions.refreshPlaylists();
    }

    // The route request is sent only when the sidebar activity is not restored.
    if (!getSidebarActivity().isRestored()) {
      ((ActionRequest) UiActions.getScreenSession()
          .getRoute(PageTarget.musicPlaylists()))
          .send();
    }
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return inflater.inflate(R.layout.music_landing, container, false);
  }

  @Override
  public void onPause() {
    super.onPause();
    // Listeners are removed while paused. onResume adds them again and calls updateState and
    // updateNowPlaying to catch up on changes missed while paused.
    playlistStore.remove(this);
    nowPlayingStore.remove(this);
  }

  @Override
  public void onResume() {
    super.onResume();
    resumed = true;
    // Posting the reset keeps resumed true for the main-thread work that follows this resume.
    getMainHandler().post(() -> resetResumed());
    playlistStore.add(this);
    nowPlayingStore.add(this);
    updateState();
    updateNowPlaying();
  }

  @Override
  public boolean isPaused() {
    // Navigates to the music root and always returns true.
    navigateTo(MenuFactory.MusicNavigationRequest.root());
    return true;
  }

  @Override
  public boolean isSelected(Playlist item) {
    return item.getId() == selectedPlaylistId;
  }

  public boolean isFabVisible() {
    return false;
  }

  @Override
  public boolean isRefreshEnabled() {
    return true;
  }
}
