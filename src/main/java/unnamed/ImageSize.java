/*
 * Named image sizes, each with a pixel size; LARGER_SIZES lists MEDIUM and up.
 */
package unnamed;

public enum ImageSize {
  THUMB(50),
  SMALL(255),
  MEDIUM(405),
  LARGE(810),
  XLARGE(1600);

  /**
   * The same array is returned by getLargerSizes, so a caller that changes it changes it for all.
   */
  public static final ImageSize[] LARGER_SIZES = {MEDIUM, LARGE, XLARGE};

  public final int pixelSize;

  private ImageSize(int pixelSize) {
    this.pixelSize = pixelSize;
  }

  public int getPixelSize() {
    return pixelSize;
  }
  public static ImageSize[] getLargerSizes() {
    return LARGER_SIZES;
  }

}
