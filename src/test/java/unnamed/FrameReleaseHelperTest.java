/*
 * The test starts the helper and polls for up to five seconds until its vsync thread has recorded
 * a frame time. It then asks for a release time 5 ms after that vsync. The adjusted time plus
 * frameTolerance must lie a whole number of frame durations from the sampled vsync.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrameReleaseHelperTest {
  private static final long UNSET = -9223372036854775807L;

  /** Once playback starts, a frame's release time is moved onto the display's vsync grid. */
  @Test
  public void startedHelperSnapsReleaseTimesToVsync() throws Exception {
    FrameReleaseHelper helper = new FrameReleaseHelper(RuntimeEnvironment.getApplication());
    helper.start();
    long deadline = System.currentTimeMillis() + 5000;
    // Sleeping in the test thread lets the vsync thread record a time; without the deadline a
    // missing vsync would hang the test.
    while (helper.vsyncThread.lastFrameTimeNs == UNSET && System.currentTimeMillis() < deadline) {
      Thread.sleep(10);
    }
    long vsync = helper.vsyncThread.lastFrameTimeNs;
    assertNotEquals("no vsync sampled", UNSET, vsync);

    // 5_000_000 ns is 5 ms, a time deliberately off the sampled vsync.
    long released = helper.getAdjustedReleaseTime(0, vsync + 5_000_000L);
    assertEquals(0, (released + helper.frameTolerance - vsync) % helper.frameDurationNs);
    helper.stop();
  }
}
