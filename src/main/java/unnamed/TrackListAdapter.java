/*
 * Binds music tracks into rows showing title, artist and duration, with an equalizer indicator for
 * play state. findHeader looks up the row views once and installs a shared click listener that
 * passes the row's bound track to the TrackActionListener. onBindItem asks the same listener
 * whether to show the artist and whether the track is playing or paused.
 */
package unnamed;

import android.view.View;

import com.brirotix.R;
import com.brirotix.ui.components.EqualizerIndicator;
import com.brirotix.ui.components.TextView;

public class TrackListAdapter extends ListItemAdapter<TrackListAdapter.TrackViewHolder, MusicTrack> {

  public final TrackActionListener listener;

  public final View.OnClickListener clickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      // getData(v) gives the track bound to the clicked row, so one listener serves every row.
      listener.onTrackClicked(getData(v));
    }
  };

  public TrackListAdapter(TrackActionListener listener) {
    super(R.layout.music_track);
    this.listener = listener;
  }

  @Override
  public void onBindItem(View view, TrackViewHolder holder, MusicTrack item) {
    holder.title.setText(item.getDisplayTitle());
    holder.artist.setText(item.getDisplayArtist(view.getResources()));
    holder.duration.setText(Utilities.formatMillis(item.getDuration()));

    holder.artist.setVisibility(listener.shouldShowArtist(item) ? View.VISIBLE : View.GONE);

    // Playing wins over paused; the indicator is started only when not already running so
    // rebinding does not restart it, a paused track shows it stopped, and any other track hides
    // it.
    if (listener.isPlaying(item)) {
      holder.playingIndicator.setVisibility(View.VISIBLE);
      if (!holder.playingIndicator.isRunning()) {
        holder.playingIndicator.start();
      }
    } else if (listener.isPaused(item)) {
      holder.playingIndicator.setVisibility(View.VISIBLE);
      holder.playingIndicator.stop();
    } else {
      holder.playingIndicator.setVisibility(View.GONE);
    }
  }

  @Override
  public TrackViewHolder findHeader(View view) {
    TrackViewHolder holder = new TrackViewHolder();
    holder.title = (TextView)view.findViewById(R.id.music_track_title);
    holder.artist = (TextView)view.findViewById(R.id.music_track_artist);
    holder.duration = (TextView)view.findViewById(R.id.music_track_duration);
    holder.playingIndicator =
        (EqualizerIndicator)view.findViewById(R.id.music_track_playing_indicator);
    holder.separator = view.findViewById(R.id.music_track_separator);

    // Set here, once per row view, rather than on each bind.
    view.setOnClickListener(clickListener);

    return holder;
  }

  public static class TrackViewHolder {
    public TextView title;
    public TextView artist;
    public TextView duration;
    public EqualizerIndicator playingIndicator;
    public View separator;
  }

  public interface TrackActionListener {
    public void onTrackClicked(MusicTrack track);
    public boolean isPlaying(MusicTrack track);
    public boolean isPaused(MusicTrack track);
    public boolean shouldShowArtist(MusicTrack track);
  }
}
