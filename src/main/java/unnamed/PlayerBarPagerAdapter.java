package unnamed;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.brirotix.music.bar.MusicPlayerBarPhone;

import java.util.List;

/**
 * The phone player bar's pages: the title and artist of each track of the queue, between two
 * padding pages. Page p shows queue index p - 1; the bar snaps back from the padding pages.
 */
public final class PlayerBarPagerAdapter extends PagerAdapter {

    public final MusicPlayerBarPhone bar;
    public final MusicManager musicManager;

    public PlayerBarPagerAdapter(MusicPlayerBarPhone bar, MusicManager musicManager) {
        this.bar = bar;
        this.musicManager = musicManager;
    }

    @Override
    public int getCount() {
        return musicManager.getPlaylist().getItems().size() + 2;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(bar.getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        page.setGravity(Gravity.CENTER_VERTICAL);
        TextView title = new TextView(bar.getContext());
        TextView artist = new TextView(bar.getContext());
        title.setSingleLine();
        artist.setSingleLine();
        page.addView(title);
        page.addView(artist);
        int index = position - 1;
        List<MusicManager.Entry> items = musicManager.getPlaylist().getItems();
        if (index >= 0 && index < items.size()) {
            MusicTrack track = items.get(index).getTrack();
            title.setText(track.getDisplayTitle());
            artist.setText(track.getDisplayArtist(bar.getResources()));
        }
        container.addView(page);
        return page;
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

    public final void refresh() {
        notifyDataSetChanged();
    }
}
