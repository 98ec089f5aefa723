package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.brirotix.ui.thumbnails.ICThumbnailView;

/**
 * The full player's pages: the cover of each track of the queue.
 */
public final class PlayerPagerAdapter extends QueuePagerAdapter {

    public final Context context;

    public PlayerPagerAdapter(Context context, MusicManager musicManager) {
        super(musicManager);
        this.context = context;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ICThumbnailView cover = new ICThumbnailView(context);
        cover.setTag(position);
        container.addView(cover);
        bind(cover, position);
        return cover;
    }

    public final void bind(ICThumbnailView cover, int position) {
        MusicTrack track = trackAt(position);
        cover.setItem(track != null ? new TrackCoverRequest(track.getTrackId()) : null);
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
