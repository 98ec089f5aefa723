package com.brirotix.playback.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.brirotix.AppTestRunner;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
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
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(5000, player.streamPlayer.getDuration());
    assertTrue(player.streamPlayer.isPlaying());
    assertFalse(player.isFinishing());

    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    assertTrue(player.isFinishing());
  }
}
