package com.brirotix.playback.video;

import static com.brirotix.mediaviewer.MediaViewerActivityTest.waitInViewer;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.backup.DeviceScanner;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.standin.StandInUser;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.sync.DevicePhotoUploadTest;
import com.brirotix.videoediting.VideoTrimActivityTest;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.MediaPagerFragment;
import unnamed.PlaybackPlayer;
import unnamed.ServiceLocator;
import unnamed.VideoPlayer;

@RunWith(AppTestRunner.class)
@Config(shadows = DeviceScanner.class)
public class VideoPlayerActivityTest extends StandInServerFixture {
  private final Application app = RuntimeEnvironment.getApplication();

  /** The player's intent from the video's page in the viewer, the video taken on the phone and opened from home. */
  private static Intent playFromTheViewer(String email, File video) throws Exception {
    // The clip is handed to the media scanner before the account is made and the viewer opened.
    MediaScannerConnection.scanFile(RuntimeEnvironment.getApplication(), new String[] {video.getPath()}, null, null);
    CloudSyncTest.signUp(email, "secret1");
    return playFromTheViewer(email);
  }

  /** The player's intent from the first item's page in the viewer, opened from home. */
  private static Intent playFromTheViewer(String email) throws Exception {
    // The helper waits for the play icon and for a source the player can open, then returns the
    // intent that the tap on play started.
    MediaPagerFragment pager = MediaViewerActivityTest.openFromHome(email);
    View play = pager.getPager().findViewById(R.id.media_page_play);
    // A cloud item's stream address comes with its details, which the app fetches after the list.
    waitInViewer("the play icon and the video's source", () -> play.getVisibility() == View.VISIBLE
        && DatabaseUtils.longForQuery(ServiceLocator.from(RuntimeEnvironment.getApplication()).getSyncManager().getActiveDatabase(),
            "SELECT COUNT(*) FROM media_items WHERE media_item_local_file_path IS NOT NULL"
            + " OR media_item_adaptive_hls_stream_url IS NOT NULL OR media_item_hls_stream_url IS NOT NULL", null) > 0);
    // The tap starts the player through the pager's activity, so its next started intent is the
    // one to build the player from.
    play.performClick();
    return shadowOf(pager.getActivity()).getNextStartedActivity();
  }

  @Test
  public void aVideoPlaysFromTheViewerToItsEndAndThePlayerCloses() throws Exception {
    File video = VideoTrimActivityTest.clip(new File(DevicePhotoUploadTest.onDevice(app), "walk.mp4"), 5);
    Intent started = playFromTheViewer("play@example.com", video);
    // The 5000 ms duration is registered under the same data source the player opens from the
    // intent; it has to be in place before the activity is built.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, started.getData()), new ShadowMediaPlayer.MediaInfo(5000, 0));

    VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get();
    waitInViewer("the clip's duration", () -> player.streamPlayer.getDuration() == 5000);
    assertTrue(player.streamPlayer.isPlaying());
    assertFalse(player.isFinishing());

    // Six seconds of clock pass the clip's five, so playback ends and the screen finishes.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    assertTrue(player.isFinishing());
  }

  /** A video in the cloud alone: the player opens the server's stream of it, whose bytes are the video's. */
  @Test
  public void aCloudVideoOpensTheServersStream() throws Exception {
    byte[] walk = "a walk".getBytes();
    // The extra JSON fragment marks the upload as a video, so the item appears only in the cloud
    // with a stream address.
    CloudSyncTest.upload(CloudSyncTest.signUp("cloud@example.com", "secret1"), "walk.mp4", walk, ",\"fileType\":\"videos\"");
    Intent started = playFromTheViewer("cloud@example.com");

    ActivityController<VideoPlayerActivity> player = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup();
    waitInViewer("the player's source", () -> player.get().streamPlayer.getCurrentMediaItem() != null);
    // The address the player opens is read directly, and its bytes must be exactly the uploaded
    // ones.
    try (InputStream in = new URL(player.get().streamPlayer.getCurrentMediaItem().getUri().toString()).openStream()) {
      assertArrayEquals(walk, in.readAllBytes());
    }
    player.pause().stop().destroy();
  }

  /** A minute of Opus in Ogg: its head and tags pages, then one last page of one 60 ms packet that ends at 60 s. */
  private static byte[] aMinuteOfOgg() {
    // Each Ogg page is a 27-byte header plus a one-byte segment table, hence 3 × 28; the payloads
    // add 19 + 16 + 4 bytes, for 123 in all.
    ByteBuffer ogg = ByteBuffer.allocate(3 * 28 + 19 + 16 + 4).order(ByteOrder.LITTLE_ENDIAN);
    // OpusHead is filled to 19 bytes and the trailing fields stay zero; OpusTags is only its magic
    // word followed by zero lengths.
    byte[][] packets = {
        ByteBuffer.allocate(19).order(ByteOrder.LITTLE_ENDIAN).put("OpusHead".getBytes()).put((byte) 1).put((byte) 2).putShort((short) 0).putInt(48000).array(),
        ByteBuffer.allocate(16).put("OpusTags".getBytes()).array(),
        {0x18, 0, 0, 0}};
    for (int page = 0; page < 3; page++) {
      // The header type is 2 on the first page (start of stream) and 4 on the last (end of
      // stream). The last page's granule is 60 × 48000 = 2,880,000 samples at 48 kHz, which ends
      // the stream at 60 s. The CRC is left as zero, and every packet fits in one lacing value.
      ogg.put("OggS".getBytes()).put((byte) 0).put((byte) (page == 0 ? 2 : page == 2 ? 4 : 0)).putLong(page == 2 ? 60 * 48000 : 0)
          .putInt(1).putInt(page).putInt(0).put((byte) 1).put((byte) packets[page].length).put(packets[page]);
    }
    return ogg.array();
  }

  /** A video in the cloud alone plays from the server's stream; a drag of its seek bar to half moves it there, and after Back it opens where it was left. */
  @Test
  public void aCloudVideoPlaysSeeksByItsBarAndOpensAgainWhereItWasLeft() throws Exception {
    CloudSyncTest.upload(CloudSyncTest.signUp("minute@example.com", "secret1"), "walk.ogv", aMinuteOfOgg(), ",\"fileType\":\"videos\"");
    Intent started = playFromTheViewer("minute@example.com");
    ActivityController<VideoPlayerActivity> first = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup();
    VideoPlayer player = first.get().streamPlayer;
    // The 60000 ms duration comes only from the last page's granule position.
    waitInViewer("the video's minute", () -> player.getDuration() == 60000);
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    assertTrue("at " + player.getCurrentPosition(), player.getCurrentPosition() >= 3000);

    // Touching the video frame brings up the playback controls, so the seek bar can be found and
    // laid out.
    MediaViewerActivityTest.touch(first.get(), first.get().videoFrame);
    SeekBar bar = first.get().playbackControl.seekBar;
    waitInViewer("the seek bar", () -> bar.isShown() && bar.getWidth() > 0);
    int[] at = new int[2];
    bar.getLocationInWindow(at);
    int y = at[1] + bar.getHeight() / 2;
    // Half is measured along the track, not the whole view. For example, with the bar at x = 0,
    // padding of 16 on each side and a width of 432, this is 16 + 400 / 2 = 216.
    int half = at[0] + bar.getPaddingLeft() + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) / 2;
    View window = first.get().getWindow().getDecorView();
    long now = SystemClock.uptimeMillis();
    // The drag starts at the left end of the track and moves to half before the finger lifts, so
    // the seek lands near 30000 ms, which is half of 60000.
    window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, at[0] + bar.getPaddingLeft(), y, 0));
    window.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, half, y, 0));
    window.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, half, y, 0));
    assertTrue("at " + player.getCurrentPosition(), Math.abs(player.getCurrentPosition() - 30000) < 1000);
    TextView[] times = {first.get().playbackControl.positionText, first.get().playbackControl.durationText};
    assertEquals("0:30 / 1:00", times[0].getText() + " / " + times[1].getText());
    for (TextView time : times) {
      time.getLocationInWindow(at);
      // Each time label must sit wholly inside the window and be at least as wide as its drawn
      // text.
      assertTrue(time.getText() + " at " + at[0] + ", " + time.getWidth() + " wide", time.isShown() && at[0] >= 0
          && time.getWidth() >= time.getPaint().measureText(time.getText().toString()) && at[0] + time.getWidth() <= window.getWidth());
    }
    // 48 dp in pixels; at a density of 1.0 this is 48 px.
    float finger = 48 * window.getResources().getDisplayMetrics().density;
    for (View control : new View[] {bar, first.get().playPauseButton, first.get().findViewById(R.id.action_bar_nav_icon)}) {
      assertTrue(control + " " + control.getWidth() + "x" + control.getHeight(), control.isShown() && control.getWidth() >= finger && control.getHeight() >= finger);
    }

    MediaViewerActivityTest.touch(first.get(), first.get().findViewById(R.id.action_bar_nav_icon));
    // Back finishes the screen, and the controller is destroyed so the saved position is written
    // before a second player reads it.
    waitInViewer("Back", first.get()::isFinishing);
    first.pause().stop().destroy();
    // A new player built from the same intent must start near 30000 ms, where the drag left it.
    long position = Robolectric.buildActivity(VideoPlayerActivity.class, started).setup().get().streamPlayer.getCurrentPosition();
    assertTrue("opened at " + position, Math.abs(position - 30000) < 1000);
  }

  /** A file that is no video: the platform's player fails on it, then the engine, and the player says so. */
  @Test
  public void aBrokenVideoShowsThePlaybackError() throws Exception {
    File video = new File(DevicePhotoUploadTest.onDevice(app), "broken.mp4");
    Files.write(video.toPath(), "not a video".getBytes());
    Intent started = playFromTheViewer("broken@example.com", video);
    // The shadow player throws for this data source, which sends playback into its failure path.
    ShadowMediaPlayer.addException(DataSource.toDataSource(app, started.getData()), new IOException("not a video"));

    Robolectric.buildActivity(VideoPlayerActivity.class, started).setup();
    waitInViewer("the playback error", () -> ShadowAlertDialog.getLatestAlertDialog() != null
        && ShadowAlertDialog.getLatestAlertDialog().isShowing());
    // The message shown must be the app's own video error string.
    assertEquals(app.getString(R.string.video_player_error), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
  }

  /** A clip left half-way opens again where it was left. */
  @Test
  public void aClipLeftHalfWayOpensWhereItWasLeft() {
    Uri video = Uri.fromFile(new File(app.getExternalFilesDir(null), "long.mp4"));
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(60000, 0));
    // This intent is built directly, without the viewer or an account.
    Intent intent = VideoPlayerActivity.createIntent(app, video, "video/mp4");

    ActivityController<VideoPlayerActivity> first = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup();
    StandInUser.waitFor("the clip's duration", () -> first.get().streamPlayer.getDuration() == 60000);
    // Thirty seconds into the 60000 ms clip, Back is pressed, so the second player should reopen
    // within one second of 30000 ms.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
    first.get().findViewById(R.id.action_bar_nav_icon).performClick();
    assertTrue(first.get().isFinishing());
    first.pause().stop().destroy();

    VideoPlayerActivity again = Robolectric.buildActivity(VideoPlayerActivity.class, intent).setup().get();
    long position = again.streamPlayer.getCurrentPosition();
    assertTrue("opened at " + position, position >= 29000 && position <= 31000);
  }

  /** A clip played to its end and then sought back to its second second plays on from there. */
  @Test
  public void aClipPlayedToItsEndPlaysAgainOnceSoughtBack() {
    Uri video = Uri.fromFile(new File(app.getExternalFilesDir(null), "short.mp4"));
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, video), new ShadowMediaPlayer.MediaInfo(5000, 0));
    VideoPlayer player = Robolectric.buildActivity(VideoPlayerActivity.class, VideoPlayerActivity.createIntent(app, video, "video/mp4")).setup().get().streamPlayer;
    StandInUser.waitFor("the clip's duration", () -> player.getDuration() == 5000);
    // Six seconds pass the 5000 ms end, so the state must be ENDED.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
    assertEquals(PlaybackPlayer.STATE_ENDED, player.getPlaybackState());

    player.seekTo(1000);
    // After seeking to 1000 ms, two more seconds play, so the position should be about 3000 ms;
    // the check allows 500 ms either way.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    assertEquals(PlaybackPlayer.STATE_READY, player.getPlaybackState());
    long position = player.getCurrentPosition();
    assertTrue("at " + position, position >= 2500 && position <= 3500);
  }
}
