/*
 * Checks that TrackMetadataRetriever reports a rotated video track's stored height and its
 * rotation side by side, with the track registered on Robolectric's ShadowMediaExtractor.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.media.MediaFormat;
import android.net.Uri;
import com.brirotix.decoder.MediaInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TrackMetadataRetrieverTest {

  /** A portrait clip: its 1920x1080 video track turned by 90 degrees keeps its height and gets its rotation. */
  @Test
  public void aRotatedVideoTrackKeepsItsHeight() {
    Application app = RuntimeEnvironment.getApplication();
    Uri clip = Uri.parse("file:///sdcard/portrait.mp4");
    MediaFormat format = MediaFormat.createVideoFormat("video/avc", 1920, 1080);
    format.setInteger("rotation-degrees", 90);
    // The shadow keys the track by this DataSource, so it must be built from the same Uri passed
    // below; no sample bytes are needed.
    ShadowMediaExtractor.addTrack(DataSource.toDataSource(app, clip), format, new byte[0]);

    MediaInfo info = TrackMetadataRetriever.retrieveTrackMetadata(app, clip, 2);
    // 1080 is the format's own height; swapping width and height for the 90-degree turn would give
    // 1920 and fail.
    assertEquals(1080, info.getHeight());
    assertEquals(90, info.getRotation());
  }
}
