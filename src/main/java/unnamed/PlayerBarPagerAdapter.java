package unnamed;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brirotix.music.bar.MusicPlayerBarPhone;

/**
 * The phone player bar's pages: the title and artist of each track of the queue.
 */
public final class PlayerBarPagerAdapter extends QueuePagerAdapter {

    public final MusicPlayerBarPhone bar;

    public PlayerBarPagerAdapter(MusicPlayerBarPhone bar, MusicManager musicManager) {
        super(musicManager);
        this.bar = bar;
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
        // A pager takes no clicks itself: a tap on a page is the bar's, which opens the player.
        page.setOnClickListener(view -> bar.performClick());
        MusicTrack track = trackAt(position);
        if (track != null) {
            title.setText(track.getDisplayTitle());
            artist.setText(track.getDisplayArtist(bar.getResources()));
        }
        container.addView(page);
        return page;
    }

    public final void refresh() {
        notifyDataSetChanged();
    }
}
