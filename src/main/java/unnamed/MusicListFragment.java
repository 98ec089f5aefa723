/*
 * The base screen for one album's tracks, looked up from the music library by libraryId and
 * albumId. Each use looks the album up again through getArtist and getOrCreateAlbum, instead of
 * holding it in a field. While resumed, the fragment listens to the library and to the now-playing
 * manager. onStateChanged rebinds the album when the library changes and updates the now-playing
 * action bar button when playback changes. Track clicks and shuffle start playback through
 * playbackController and, on phones, open the player screen.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.brirotix.R;
import com.brirotix.music.player.MusicPlayerActivity_;
import com.brirotix.util.text.Text;

public abstract class MusicListFragment extends LoadMoreListFragment<ArtistAlbum> implements
  ArtistHeaderItem.Listener,
  TrackListAdapter.TrackActionListener, EventListener {

  public MusicLibraryModel library;
  public MusicManager nowPlaying;
  public PlaybackCommands playbackController;
  public LibraryRefresher queueAdder;
  public String libraryId;
  public String albumId;
  /**
   * When the fragment is active, this first restarts the last playlist if no track is current,
   * then always opens the player screen.
   */
  public final ActionBarButton nowPlayingButton = new ActionBarButton( R.layout.action_now_playing, new View.OnClickListener() {
    @Override public void onClick( View view ) {
      if( isActive() ) {
        if( nowPlaying.getCurrentTrack() == null ) {
          playbackController.playLastPlaylist();
        }
        MusicPlayerActivity_.createIntentBuilderFromFragment( MusicListFragment.this ).start();
      }
    }
  } );

  @Override
  public void onStateChanged( ListenerRegistry source ) {
    // This runs for every source, before the source-specific update below.
    notifyDataChanged();
    if( source == library ) {
      bindCurrentItem();
    } else if( source == nowPlaying ) {
      updateNowPlayingButton();
    }
  }

  @Override
  public void updateViews() {
    super.updateViews();
    updateActionBar();
  }

  @Override public boolean isPlaying( MusicTrack track ) {
    // The track is compared by identity, so a different MusicTrack object for the same song does
    // not count as playing.
    return nowPlaying.getCurrentTrack() == track && nowPlaying.isPlaying();
  }

  @Override public boolean isPaused( MusicTrack track ) {
    // Buffering counts as paused, so a track that is still loading shows the paused state.
    return nowPlaying.getCurrentTrack() == track && ( nowPlaying.isPaused() || nowPlaying.isBuffering() );
  }

  @Override public void onTrackClicked( MusicTrack track ) {
    if( isActive() ) {
      // The event records the track's duration and whether the current playlist is shuffled, and
      // it is sent before playback switches.
      MediaActionEvents.playTrack()
        .withDuration( track.getDuration() )
        .advance( nowPlaying.getPlaylist().isShuffled() )
        .send();
      ArtistGroup artist = library.getArtist( libraryId );
      ArtistAlbum album = artist.getOrCreateAlbum( albumId );
      playbackController.playAlbum( album, track );
      // On tablets playback starts without leaving this screen.
      if( !Utilities.isTablet( getResources() ) ) {
        MusicPlayerActivity_.createIntentBuilderFromFragment( this )
          .withFrom( "FROM_ALBUM" )
          .start();
      }
    }
  }

  /**
   * Sets the album's rows up once the views are found (MusicAlbumFragment's onViewChanged); the
   * list itself is set up in onViewCreated3, which every route runs as its view is created.
   */
  public void setupContent() {
    // The header takes the top imageMaxSize, and each track row is placed directly below the
    // previous one. For example, with three tracks the rows span 200–256, 256–312 and 312–368 dp.
    int imageMaxSize = Utilities.dpToPx( getResources(), 200 );
    int trackItemHeight = Utilities.dpToPx( getResources(), 56 );
    ArtistHeaderItem headerAdapter = new ArtistHeaderItem( this );
    TrackListAdapter trackAdapter = new TrackListAdapter( this );
    setDataSource( new ScrollPositionHelper<ArtistAlbum>() {
        @Override public void onBind( LayoutCanvas layout, ArtistAlbum album ) {
          layout.place( headerAdapter, album, 0, 0, layout.bounds.width, imageMaxSize, 0 );
          int y = imageMaxSize;
          for( AlbumListItem item : album.getItems() ) {
            layout.place( trackAdapter, item.getItem(), 0, y, layout.bounds.width, y + trackItemHeight, 0 );
            y += trackItemHeight;
          }
        }
      } );
  }

  @Override public boolean shouldShowArtist( MusicTrack track ) {
    return false;
  }

  @Override
  public void onShuffleClicked( ArtistAlbum album ) {
    // Shuffling an empty album does nothing.
    if( isActive() && !album.isEmpty() ) {
      MediaActionEvents.shufflePlay().advance( true ).send();
      playbackController.playAlbumShuffled( album, null );
      if( !Utilities.isTablet( getResources() ) ) {
        MusicPlayerActivity_.createIntentBuilderFromFragment( this ).start();
      }
    }
  }

  @Override
  public void onCreate( Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );
    ArtistGroup artist = library.getArtist( libraryId );
    ArtistAlbum album = artist.getOrCreateAlbum( albumId );
    // The artist is refreshed only on a fresh creation (not a restore) and when the album is stale.
    if( savedInstanceState == null && album.isStale() ) {
      queueAdder.refreshArtist( library.getArtist( libraryId ) );
    }
    // The album route is sent only while the sidebar is closed.
    if( !getSidebarActivity().isSidebarOpen() ) {
      ( (ActionRequest) UiActions.getScreenSession().getRoute( PageTarget.musicAlbum() ) ).send();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    // Listeners are removed while paused, so changes made in that time are missed. onResume
    // re-adds them, then rebinds and refreshes the button to catch up.
    library.remove( this );
    nowPlaying.remove( this );
  }

  @Override
  public void onResume() {
    super.onResume();
    library.add( this );
    nowPlaying.add( this );
    bindCurrentItem();
    updateNowPlayingButton();
  }

  public final String getTitleText() {
    ArtistGroup artist = library.getArtist( libraryId );
    ArtistAlbum album = artist.getOrCreateAlbum( albumId );
    // An album with no name gets the localized unknown-album title.
    return MusicTrack.localizeAlbum( getResources(), album.getName() );
  }

  public final void bindCurrentItem() {
    ArtistGroup artist = library.getArtist( libraryId );
    ArtistAlbum album = artist.getOrCreateAlbum( albumId );
    addData( album );
  }

  public final void updateNowPlayingButton() {
    clearData();
    nowPlayingButton.setVisibleState( !nowPlaying.getPlaylist().isEmpty() );
  }

  /**
   * Runs on every updateViews call and sets the now-playing button, the album title and the back
   * icon.
   */
  public final void updateActionBar() {
    ToolbarView toolbar = getRouter();
    toolbar.setActionButtons( nowPlayingButton );
    toolbar.setTitle( Text.ofString( getTitleText() ) );
    toolbar.setNavigationIcon( R.drawable.i_24_nav_back );
  }

}
