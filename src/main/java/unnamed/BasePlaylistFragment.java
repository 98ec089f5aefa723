package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brirotix.R;
import com.brirotix.music.player.MusicPlayerActivity_;
import com.brirotix.ui.listview.ListView;
import com.brirotix.util.text.Text;

/**
 * One of the user's music playlists, found by playlistId: its tracks, one a row, with the
 * playing track marked; a tap on a row plays the playlist from that track. The subclass sets the
 * services and playlistId before onCreate and calls bindViews once the view exists.
 */
public abstract class BasePlaylistFragment extends BaseRouteFragment
        implements TrackListAdapter.TrackActionListener, EventListener {

    public PlaylistActions appServices;
    public PlaylistStore playlistHelper;
    public ContextHelper contextHelper;
    public MusicManager musicManager;
    /**
     * Long.MIN_VALUE until the argument is read; no playlist has that id.
     */
    public long playlistId = Long.MIN_VALUE;

    public ListView listView;
    public TrackListAdapter trackAdapter;
    public ListViewHandle<Playlist> listData = ListViewHandle.emptyController();

    /**
     * The listed playlist, or null when the store has none with playlistId.
     */
    public final Playlist getPlaylist() {
        return playlistHelper.getPlaylistById(playlistId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list of playlists carries no tracks, so a playlist whose tracks are not all loaded
        // is asked for with its tracks.
        Playlist playlist = getPlaylist();
        if (playlist != null && playlist.getTracks().size() < playlist.getItemCount()) {
            appServices.refreshSinglePlaylist(playlist);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.list, container, false);
    }

    public final void bindViews() {
        listView = (ListView) getView().findViewById(R.id.list);
        final int rowHeight = Utilities.dpToPx(getResources(), 56);
        trackAdapter = new TrackListAdapter(this);
        listData = listView.attachLayoutBuilder(new ScrollPositionHelper<Playlist>() {
            @Override
            public void onBind(LayoutCanvas layout, Playlist playlist) {
                int y = 0;
                for (MusicTrack track : playlist.getTracks()) {
                    layout.place(trackAdapter, track, 0, y, layout.bounds.width, y + rowHeight, 0);
                    y += rowHeight;
                }
            }
        });
        bindPlaylist();
    }

    public final void bindPlaylist() {
        Playlist playlist = getPlaylist();
        if (playlist != null) {
            listData.addItem(playlist);
        }
        ToolbarView toolbar = getRouter();
        toolbar.setTitle(Text.ofString(playlist != null ? playlist.getTitle() : ""));
        toolbar.setNavigationIcon(R.drawable.i_24_nav_back);
    }

    @Override
    public void onResume() {
        super.onResume();
        playlistHelper.add(this);
        musicManager.add(this);
        bindPlaylist();
    }

    @Override
    public void onPause() {
        playlistHelper.remove(this);
        musicManager.remove(this);
        super.onPause();
    }

    @Override
    public void onStateChanged(ListenerRegistry registry) {
        if (registry == playlistHelper || registry == musicManager) {
            bindPlaylist();
        }
    }

    @Override
    public void onTrackClicked(MusicTrack track) {
        Playlist playlist = getPlaylist();
        if (playlist == null || !isActive()) {
            return;
        }
        MediaActionEvents.playTrack()
                .withDuration(track.getDuration())
                .advance(musicManager.getPlaylist().isShuffled())
                .send();
        contextHelper.playPlaylist(playlist, track);
        // On tablets the player bar stays in place of the player screen.
        if (!Utilities.isTablet(getResources())) {
            MusicPlayerActivity_.createIntentBuilderFromFragment(this).withFrom("FROM_PLAYLIST").start();
        }
    }

    @Override
    public boolean isPlaying(MusicTrack track) {
        return musicManager.getCurrentTrack() == track && musicManager.isPlaying();
    }

    @Override
    public boolean isPaused(MusicTrack track) {
        return musicManager.getCurrentTrack() == track && (musicManager.isPaused() || musicManager.isBuffering());
    }

    /** A playlist may hold tracks of several artists, so each row names its artist. */
    @Override
    public boolean shouldShowArtist(MusicTrack track) {
        return true;
    }
}
