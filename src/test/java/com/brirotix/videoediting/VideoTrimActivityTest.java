package com.brirotix.videoediting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.google.android.material.slider.RangeSlider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.TextTrackImpl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.MediaUris;
import unnamed.PhotoEditorFileUtils;
import unnamed.ServiceLocator;

@RunWith(AppTestRunner.class)
public class VideoTrimActivityTest {
  private final Context app = RuntimeEnvironment.getApplication();

  /** A clip of the given seconds at the file: one track of one-second samples. */
  public static File clip(File clip, int seconds) throws Exception {
    TextTrackImpl track = new TextTrackImpl();
    for (int second = 0; second < seconds; second++) {
      track.getSubs().add(new TextTrackImpl.Line(second * 1000L, (second + 1) * 1000L, "second " + second));
    }
    Movie movie = new Movie();
    movie.addTrack(track);
    try (FileOutputStream out = new FileOutputStream(clip)) {
      new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
    }
    return clip;
  }

  private static double durationSeconds(File file) throws Exception {
    Track track = MovieCreator.build(file.getAbsolutePath()).getTracks().get(0);
    return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
  }

  private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
    long deadline = System.currentTimeMillis() + 5000;
    while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
      shadowOf(Looper.getMainLooper()).idle();
      Thread.sleep(50);
    }
  }

  @Test
  public void acceptingTheChosenRangeWritesTheShorterClip() throws Exception {
    File clip = clip(new File(app.getExternalFilesDir(null), "clip.mp4"), 10);
    ContentValues row = new ContentValues();
    row.put("media_item_id", 5L);
    row.put("media_item_local_file_path", clip.getAbsolutePath());
    ServiceLocator.from(app).getSyncManager().getActiveDatabase().insertOrThrow("media_items", null, row);
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, MediaUris.getMediaFileUri(5)),
        new ShadowMediaPlayer.MediaInfo(10000, 0));
    File trimmed = PhotoEditorFileUtils.nextEditedFile(clip);

    Intent intent = new Intent(app, VideoTrimActivity.class).setDataAndType(MediaUris.getMediaItemUri(5), "video/mp4");
    VideoTrimActivity activity = Robolectric.buildActivity(VideoTrimActivity.class, intent).setup().get();
    RangeSlider slider = activity.findViewById(R.id.videoTrimSlider);
    waitFor(() -> slider.getValueTo() == 10f);
    assertEquals(10f, slider.getValueTo(), 0f);

    // The user keeps seconds 2 to 6 and accepts.
    slider.setValues(2f, 6f);
    ArrayList<View> accept = new ArrayList<>();
    activity.findViewById(R.id.videoTrimActionBar).findViewsWithText(accept, "Accept", View.FIND_VIEWS_WITH_TEXT);
    accept.get(0).performClick();
    waitFor(activity::isFinishing);

    assertEquals(10.0, durationSeconds(clip), 0.01);
    assertEquals(4.0, durationSeconds(trimmed), 0.01);
    // The viewer that started the trim gets the new clip's path.
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertEquals(trimmed.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("extraOutputPath"));
  }
}
