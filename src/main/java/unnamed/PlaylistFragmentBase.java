/*
 * Keeps a list view in step with the music manager's queue. setupListView binds a layout builder
 * that stacks one row per entry and hands the queue over. onResume and onStateChanged hand it over
 * again while the fragment is registered, and the adapter's callbacks read play state from the
 * manager. listView and musicManager must be set before setupListView runs.
 */
package unnamed;

import com.brirotix.ui.components.actionbar.ActionBar;
import com.brirotix.ui.listview.ListView;

import java.util.List;

/**
 * A screen that lists the music queue, one track a row, with the playing track marked; a tap on a
 * row plays that track. The subclass finds the list view and calls setupListView.
 */
public abstract class PlaylistFragmentBase extends BaseRouteFragment
        implements TrackListAdapter.TrackActionListener, EventListener {

    public ListView listView;
    public ActionBar actionBar;
    public ContextHelper contextHelper;
    public MusicManager musicManager;
    public TrackListAdapter trackAdapter;
    public ListViewHandle<MusicManager.Queue> listData = ListViewHandle.emptyController();
    /** True until the list has been scrolled to the playing track once. */
    public boolean firstOpen = true;

    public final void setActionBar(ActionBar actionBar) {
        this.actionBar = actionBar;
    }

    public final ActionBar getActionBar() {
        return actionBar;
    }

    public final void setupListView() {
        // Every row is 56 dp high, so row i starts at i times this height; at a density of 2 a row
        // is 112 px, and row 3 starts at 336.
        final int rowHeight = Utilities.dpToPx(getResources(), 56);
        trackAdapter = new TrackListAdapter(this);
        listData = listView.attachLayoutBuilder(new ScrollPositionHelper<MusicManager.Queue>() {
            @Override
            public void onBind(LayoutCanvas layout, MusicManager.Queue queue) {
                int y = 0;
                for (MusicManager.Entry entry : queue.getItems()) {
                    layout.place(trackAdapter, entry.getTrack(), 0, y, layout.bounds.width, y + rowHeight, 0);
                    y += rowHeight;
                }
            }
        });
        listData.addItem(musicManager.getPlaylist());
        // Only the first setup scrolls, and index 0 is skipped because the list already starts at
        // the top.
        if (firstOpen && musicManager.getPlaylist().getCurrentIndex() > 0) {
            listView.requestScrollTo(musicManager.getPlaylist().getCurrentIndex() * rowHeight, false);
        }
        firstOpen = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is removed while paused, so events are missed then, and the queue is handed
        // over again after registering.
        musicManager.add(this);
        listData.addItem(musicManager.getPlaylist());
    }

    @Override
    public void onPause() {
        musicManager.remove(this);
        super.onPause();
    }

    @Override
    public void onStateChanged(ListenerRegistry registry) {
        // Only changes from the manager this fragment listens to refresh the list.
        if (registry == musicManager) {
            listData.addItem(musicManager.getPlaylist());
        }
    }

    @Override
    public void onTrackClicked(MusicTrack track) {
        List<MusicManager.Entry> items = musicManager.getPlaylist().getItems();
        for (int i = 0; i < items.size(); i++) {
            // Tracks are matched by identity, so the first entry holding this very object is
            // played; a track not in the queue does nothing.
            if (items.get(i).getTrack() == track) {
                contextHelper.selectPlaylistItem(i, true);
                return;
            }
        }
    }

    @Override
    public boolean isPlaying(MusicTrack track) {
        return musicManager.getCurrentTrack() == track && musicManager.isPlaying();
    }

    @Override
    public boolean isPaused(MusicTrack track) {
        // Buffering the current track counts as paused, not playing.
        return musicManager.getCurrentTrack() == track && (musicManager.isPaused() || musicManager.isBuffering());
    }

    /** The queue may hold tracks of several artists, so each row names its artist. */
    @Override
    public boolean shouldShowArtist(MusicTrack track) {
        return true;
    }
}
