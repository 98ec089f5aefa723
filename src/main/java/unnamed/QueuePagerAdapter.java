package unnamed;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

/**
 * Pages over the music queue: one a track, between two padding pages. Page p shows queue index
 * p - 1; the padding pages show no track and the pager snaps back from them. Pages are rebuilt
 * whenever the queue changes, since their tracks may have moved.
 */
public abstract class QueuePagerAdapter extends PagerAdapter {

    public final MusicManager musicManager;

    public QueuePagerAdapter(MusicManager musicManager) {
        this.musicManager = musicManager;
    }

    /** The track that page position shows, or null on a padding page. */
    public final MusicTrack trackAt(int position) {
        int index = position - 1;
        List<MusicManager.Entry> items = musicManager.getPlaylist().getItems();
        return index >= 0 && index < items.size() ? items.get(index).getTrack() : null;
    }

    @Override
    public int getCount() {
        return musicManager.getPlaylist().getItems().size() + 2;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
