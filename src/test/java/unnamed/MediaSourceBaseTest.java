package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import com.brirotix.AppTestRunner;
import com.brirotix.playback.video.VideoSurfaceView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class MediaSourceBaseTest {

  /** A failure report of a stream without probed info takes the bit rate of its audio format, not its sample rate. */
  @Test
  public void aFormatWithoutMediaInfoGivesItsBitRate() {
    Application app = RuntimeEnvironment.getApplication();
    PreviewTask report = new PreviewTask(app, new VideoPlayer(app, new VideoSurfaceView(app)), PlaybackContext.defaultError());
    Format audio = Format.createAudioSampleFormat("1", "audio/mp4a-latm", null, 128000, Format.NO_VALUE, 2, 44100, null, null, 0, null);
    assertEquals(128000, report.getDurationUs(null, audio));
  }
}
