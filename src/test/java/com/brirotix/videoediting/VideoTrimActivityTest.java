/*
 * Checks the video trim flow from start to finish under Robolectric. clip writes a real MP4 file
 * made of one-second text samples. The test scans that file onto the device, signs up, opens the
 * clip in the viewer and drives the trim screen that the viewer starts. The slider is polled until
 * it reports the length registered with ShadowMediaPlayer, then the range is set and Accept is
 * clicked. durationSeconds reads the original and the output back through mp4parser. Finally the
 * trim activity's result is passed to the viewer through receiveResult, and the viewer is polled
 * until its current item is the trimmed file.
 */
package com.brirotix.videoediting;

import static com.brirotix.mediaviewer.MediaViewerActivityTest.waitInViewer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.view.View;

import com.brirotix.AppTestRunner;
import com.brirotix.R;
import com.brirotix.backup.DeviceScanner;
import com.brirotix.mediaviewer.MediaViewerActivityTest;
import com.brirotix.standin.StandInServerFixture;
import com.brirotix.sync.CloudSyncTest;
import com.brirotix.sync.DevicePhotoUploadTest;
import com.google.android.material.slider.RangeSlider;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.mp4parser.muxer.Movie;
import org.mp4parser.muxer.Track;
import org.mp4parser.muxer.builder.DefaultMp4Builder;
import org.mp4parser.muxer.container.mp4.MovieCreator;
import org.mp4parser.muxer.tracks.TextTrackImpl;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import unnamed.MediaPagerFragment;
import unnamed.MediaUris;
import unnamed.PhotoEditorFileUtils;

@RunWith(AppTestRunner.class)
@Config(shadows = DeviceScanner.class)
public class VideoTrimActivityTest extends StandInServerFixture {
  private final Application app = RuntimeEnvironment.getApplication();

  /** A clip of the given seconds at the file: one track of one-second samples. */
  public static File clip(File clip, int seconds) throws Exception {
    // A text track is enough to give the movie a duration. Each Line runs from second*1000 to
    // (second+1)*1000 ms, so the samples meet with no gaps: 12 seconds end at 12000.
    TextTrackImpl track = new TextTrackImpl();
    for (int second = 0; second < seconds; second++) {
      track.getSubs().add(new TextTrackImpl.Line(second * 1000L, (second + 1) * 1000L, "second " + second));
    }
    Movie movie = new Movie();
    movie.addTrack(track);
    // The movie is written through the stream's channel, and try-with-resources closes the stream
    // once the container is out.
    try (FileOutputStream out = new FileOutputStream(clip)) {
      new DefaultMp4Builder().build(movie).writeContainer(out.getChannel());
    }
    return clip;
  }

  private static double durationSeconds(File file) throws Exception {
    // Only the first track is read; files written by clip hold exactly one.
    Track track = MovieCreator.build(file.getAbsolutePath()).getTracks().get(0);
    // The cast to double comes before the division so fractions of a second survive: 5000 units at
    // a timescale of 1000 give 5.0.
    return (double) track.getDuration() / track.getTrackMetaData().getTimescale();
  }

  /** The phone's 12 s clip, opened from home in the viewer, is trimmed from its More menu to seconds 3 to 8, and the trimmed clip comes back as the viewer's item. */
  @Test
  public void aClipTrimmedFromTheViewerComesBackToTheViewer() throws Exception {
    File clip = clip(new File(DevicePhotoUploadTest.onDevice(app), "walk.mp4"), 12);
    MediaScannerConnection.scanFile(app, new String[] {clip.getPath()}, null, null);
    shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    CloudSyncTest.signUp("trim@example.com", "secret1");
    MediaPagerFragment pager = MediaViewerActivityTest.openFromHome("trim@example.com");
    // Registers a length of 12000 ms for the item's media URI, so the player of the trim screen
    // reports the 12 seconds that the slider is later awaited at.
    ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, MediaUris.getMediaFileUri(pager.getCurrentMediaItem().getId())),
        new ShadowMediaPlayer.MediaInfo(12000, 0));
    // The expected output name is derived from the untouched original before any trim runs.
    File trimmed = PhotoEditorFileUtils.nextEditedFile(clip);

    MediaViewerActivityTest.tapMoreAction(pager, R.id.action_trim_video);
    Intent[] started = new Intent[1];
    // The one-element array lets the lambda keep the intent it found while it polls until the
    // viewer has started an activity.
    waitInViewer("the trim screen", () -> (started[0] = shadowOf(pager.getActivity()).getNextStartedActivity()) != null);
    VideoTrimActivity activity = Robolectric.buildActivity(VideoTrimActivity.class, started[0]).setup().get();
    RangeSlider slider = activity.findViewById(R.id.videoTrimSlider);
    // The slider's upper bound reaching 12f shows that the 12000 ms registered above has arrived.
    waitInViewer("the clip's length", () -> slider.getValueTo() == 12f);

    // The user keeps seconds 3 to 8 and accepts.
    slider.setValues(3f, 8f);
    ArrayList<View> accept = new ArrayList<>();
    activity.findViewById(R.id.videoTrimActionBar).findViewsWithText(accept, "Accept", View.FIND_VIEWS_WITH_TEXT);
    // The first view in the action bar whose text is Accept is taken as the button.
    accept.get(0).performClick();
    waitInViewer("the trim", activity::isFinishing);

    // The original keeps its 12 seconds, and the output holds 8 − 3 = 5 seconds, each within 0.01.
    assertEquals(12.0, durationSeconds(clip), 0.01);
    assertEquals(5.0, durationSeconds(trimmed), 0.01);
    // The trim's answer reaches the viewer, which shows the trimmed clip once the library has it.
    shadowOf(pager.getActivity()).receiveResult(started[0], shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
    waitInViewer("the trimmed clip in the viewer", () -> trimmed.getName().equals(pager.getCurrentMediaItem().getFileName()));
  }
}
