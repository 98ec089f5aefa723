/*
 * Mutable holder that pairs an image Uri with an optional loaded Bitmap and two flags; a new
 * instance starts with no bitmap and not loading.
 */
package unnamed;

import android.graphics.Bitmap;
import android.net.Uri;

public class ImageSource {
  public Uri uri;
  public Bitmap bitmap;
  public boolean fullSize;
  public boolean loading;

  public ImageSource(Uri uri, boolean fullSize) {
    this.uri = uri;
    this.fullSize = fullSize;
    this.bitmap = null;
    this.loading = false;
  }
}
