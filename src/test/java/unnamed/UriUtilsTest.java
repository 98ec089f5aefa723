/*
 * Checks UriUtils' index scan of a URI string and its dot-segment removal.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UriUtilsTest {

  /**
   * In the URL, 'https' ends at 4 so the colon is 5, the path's '/' follows 'host.com' at 16, '?'
   * is 21 and '#' is 25.
   */
  @Test
  public void splitsSchemeAuthorityQueryAndFragment() {
    // scheme colon, path start, query start, fragment start
    assertArrayEquals(new int[] {5, 16, 21, 25}, UriUtils.getUriIndices("https://host.com/path?q=1#top"));
    // A ':' after the first '/' is no scheme separator.
    assertEquals(-1, UriUtils.getUriIndices("a/b:c")[0]);
  }

  @Test
  public void removesDotSegments() {
    // The range 0 to 13 spans the whole string; 'b/..' and './' drop out.
    assertEquals("/a/c/d", UriUtils.removeDotSegments(new StringBuilder("/a/b/../c/./d"), 0, 13));
  }
}
