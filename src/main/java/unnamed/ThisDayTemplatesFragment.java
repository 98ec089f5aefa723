package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.brirotix.R;
import com.brirotix.thisday.video.VideoPlayerFragment;

import java.util.ArrayDeque;

/**
 * The day's videos section: a VideoPlayerFragment plays the day's videos one after another. The
 * section shows when a video is ready, and the day moves on to its next section after the last.
 */
public class ThisDayTemplatesFragment extends BaseSubFragment implements VideoPlayer.PlayerListener {

    public final ArrayDeque<MediaItem5> queue = new ArrayDeque<>();
    public VideoPlayerFragment playerFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The player exists only while the player fragment has a view, so it is listened to from
        // each view it builds.
        getChildFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentViewCreated(FragmentManager fm, Fragment f, View v,
                            Bundle state) {
                        ((VideoPlayerFragment) f).player.addListener(ThisDayTemplatesFragment.this);
                    }
                }, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout frame = new FrameLayout(inflater.getContext());
        frame.setId(R.id.video_player_fragment);
        return frame;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        playerFragment = (VideoPlayerFragment) getChildFragmentManager()
                .findFragmentById(R.id.video_player_fragment);
        if (playerFragment == null) {
            playerFragment = new VideoPlayerFragment();
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.video_player_fragment, playerFragment).commitNow();
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playbackState == PlaybackPlayer.STATE_READY) {
            notifyHidden();
        } else if (playbackState == PlaybackPlayer.STATE_ENDED) {
            playNext();
        }
    }

    @Override
    public void onDayChanged(DayData day) {
        super.onDayChanged(day);
        queue.clear();
        if (day != null) {
            queue.addAll(day.videos);
        }
        playNext();
    }

    /**
     * Plays the next video to its end; with none left the day moves on.
     */
    public final void playNext() {
        MediaItem5 video = queue.poll();
        if (video == null) {
            notifyShown();
            return;
        }
        playerFragment.play(MediaUris.getMediaItemUri(video.getId()), Long.MAX_VALUE);
    }

    @Override
    public String getTitle(Context context, DayData dayData) {
        return context.getResources().getQuantityString(R.plurals.videos_count, dayData.videoCount,
                dayData.videoCount);
    }

    /**
     * Watching the section again plays the day's videos from the first.
     */
    @Override
    public void setUpContent() {
        onDayChanged(parentHost.getDay());
    }

    @Override
    public int getLayoutId() {
        return 1;
    }
}
