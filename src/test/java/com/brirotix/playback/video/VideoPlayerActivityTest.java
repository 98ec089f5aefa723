package com.brirotix.playback.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.standin.StandInUser;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(AppTestRunner.class)
public class VideoPlayerActivityTest {
  private final Context app = RuntimeEnvironment.getApplication();

  @Test
  public void aVideoPlaysToItsEndAndThePlayerCloses() {
    Uri video = Uri.fromFile(new File(app.getExternalFilesDir(null), "clip.mp4"));
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(5000, 0));

    VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class,
        VideoPlayerActivity.createIntent(app, video, "video/mp4")).setup().get();
    StandInUser.waitFor("the clip's duration", () -> player.streamPlayer.getDuration() == 5000);
    assertTrue(player.streamPlayer.isPlaying());
    assertFalse(player.isFinishing());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    assertTrue(player.isFinishing());
  }

  /** A clip left half-way opens again where it was left. */
  @Test
  public void aClipLeftHalfWayOpensWhereItWasLeft() {
    Uri video = Uri.fromFile(new File(app.getExternalFilesDir(null), "long.mp4"));
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(60000, 0));
    Intent intent = VideoPlayerActivity.createIntent(app, video, "video/mp4");

    ActivityController<VideoPlayerActivity> first = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    StandInUser.waitFor("the clip's duration", () -> first.get().streamPlayer.getDuration() == 60000);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    first.get().findViewById(R.id.action_bar_nav_icon).performClick();
    assertTrue(first.get().isFinishing());
    first.pause().stop().destroy();

    VideoPlayerActivity again = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    long position = again.streamPlayer.getCurrentPosition();
    assertTrue("opened at " + position, position >= 29000 && position <= 31000);
  }
}
