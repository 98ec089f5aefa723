package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Date;
import java.util.TimeZone;

/** Utility for checking metadata for spherical photos. */
public final class SphericalPhotoUtils {

  /**
   * Sentinel for "not looked up yet", compared by identity; null afterwards means the viewer class
   * failed to load.
   */
  public static final ComponentName NO_COMPONENT = new ComponentName("", "");
  public static ComponentName viewerComponent = NO_COMPONENT;

  public static ComponentName getViewerComponent(Context context) {
    // The lookup runs once; later calls return the cached result, null included.
    if (viewerComponent ==  NO_COMPONENT) {
      try {
        viewerComponent = new ComponentName(context, Class.forName("com.brirotix.sphericalviewer.PhotoSphereViewer"));
      } catch (Exception e) {
        viewerComponent = null;
      }
    }
    return viewerComponent;
  }

  /** Returns true if a spherical photo viewer is available. */
  public static boolean hasViewer(Context context) {
    return getViewerComponent(context) != null;
  }

  public static boolean isSphericalPhoto(KeyValueStore keyValueStore, int width, int height) {
    try {
      Integer croppedWidth = keyValueStore.getInteger("http://ns.google.com/photos/1.0/panorama/", "CroppedAreaImageWidthPixels");
      Integer croppedHeight = keyValueStore.getInteger("http://ns.google.com/photos/1.0/panorama/", "CroppedAreaImageHeightPixels");
      // Missing or non-positive sizes mean not spherical. Example: width 4000, cropped 8000 x 4000
      // gives 2000, so heights 1999 to 2001 or 3998 to 4002 pass.
      if (croppedWidth != null && croppedHeight != null && croppedWidth > 0 && croppedHeight > 0 && width > 0 && height > 0) {
        // decoded width * CroppedAreaImageHeight / CroppedAreaImageWidth should be equal to the
        // decoded height.
        int calculatedHeight = (width * croppedHeight) / croppedWidth;
        // 1 is allowed for rounding errors.
        if (Math.abs(calculatedHeight - height) <= 1) {
          return true;
        }

        // Also accept twice the calculated height; 2 is allowed for rounding errors.
        return Math.abs(2 * calculatedHeight - height) <= 2;
      }
    } catch (XMPException e) {
      // Read errors are logged and reported as not spherical.
      AppLog.error("SphericalPhotoFeature", "isSphericalPhoto", e);
    }
    return false;
  }

  /** Returns the LastPhotoDate from the panorama metadata, or null. */
  public static Date getLastPhotoDate(KeyValueStore keyValueStore) {
    String isoDate;
    try {
      isoDate = keyValueStore.getString("http://ns.google.com/photos/1.0/panorama/", "LastPhotoDate");
    } catch (XMPException e) {
      AppLog.error("SphericalPhotoFeature", "getLastPhotoDate", e);
      return null;
    }
    // Parsed in the device's default time zone.
    return ExifDateParser.parse(isoDate, null, TimeZone.getDefault());
  }

  public static Intent createViewIntent(Uri photoUri) {
    // The read grant lets the receiving viewer open photoUri.
    return new Intent(Intent.ACTION_VIEW)
        .setDataAndType(photoUri, "application/vnd.google.panorama360+jpg")
        .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
  }

}
