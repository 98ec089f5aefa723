/*
 * Writes a blank 400x100 PNG into a temporary folder with ImageIO and decodes it through
 * Utilities.decodeSampledBitmap with a 400 by 100 target, expecting the full size back.
 */
package unnamed;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.graphics.Bitmap;
import android.net.Uri;
import java.awt.image.BufferedImage;
import java.io.File;
import javax.imageio.ImageIO;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UtilitiesTest {
  /**
   * TemporaryFolder gives each test a fresh directory and deletes it afterwards.
   */
  @Rule public TemporaryFolder folder = new TemporaryFolder();

  /** A wide local image that fits its target box exactly is decoded whole, not sampled down. */
  @Test
  public void wideImageThatFitsItsBoxIsNotSampledDown() throws Exception {
    File png = folder.newFile("wide.png");
    ImageIO.write(new BufferedImage(400, 100, BufferedImage.TYPE_INT_RGB), "png", png);
    Bitmap bitmap = Utilities.decodeSampledBitmap(RuntimeEnvironment.getApplication(), Uri.fromFile(png), 400, 100, false, null);
    // Width and height are joined into one string so a failure shows both; sampling at half would
    // give 200x50.
    assertEquals(400 + "x" + 100, bitmap.getWidth() + "x" + bitmap.getHeight());
  }
}
