package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.brirotix.ui.thumbnails.ICThumbnailView;

import java.util.List;

/**
 * The full player's pages: one cover a track of the queue, between two padding pages. Page p shows
 * queue index p - 1; the padding pages show nothing and the player snaps back from them.
 */
public final class PlayerPagerAdapter extends PagerAdapter {

    public final Context context;
    public final MusicManager musicManager;

    public PlayerPagerAdapter(Context context, MusicManager musicManager) {
        this.context = context;
        this.musicManager = musicManager;
    }

    @Override
    public int getCount() {
        return musicManager.getPlaylist().getItems().size() + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ICThumbnailView cover = new ICThumbnailView(context);
        cover.setTag(position);
        bind(cover, position);
        container.addView(cover);
        return cover;
    }

    public final void bind(ICThumbnailView cover, int position) {
        int index = position - 1;
        List<MusicManager.Entry> items = musicManager.getPlaylist().getItems();
        if (index >= 0 && index < items.size()) {
            cover.setItem(new TrackCoverRequest(items.get(index).getTrack().getTrackId()));
        } else {
            cover.setItem((ImageSource2) null);
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /** Pages are rebuilt whenever the queue changes, since their tracks may have moved. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    /** Takes in a changed queue: the page count, and the covers of the pages the pager shows. */
    public final void refresh(ViewPager pager) {
        notifyDataSetChanged();
        for (int i = 0; i < pager.getChildCount(); i++) {
            View child = pager.getChildAt(i);
            if (child instanceof ICThumbnailView && child.getTag() instanceof Integer) {
                bind((ICThumbnailView) child, (Integer) child.getTag());
            }
        }
    }
}
