/*
 * Turns two tags of an Adobe JPEG directory into display text, tag 0 as a plain integer and tag 3
 * as a named color transform; other tags fall back to the base descriptor.
 */
package unnamed;

/**
 * Provides human-readable string representations of tag values stored in a {@link
 * * AdobeJpegDirectory}.
 */
public class JpegColorSpaceDescriptor extends BaseTagDescriptor<AdobeJpegDirectory> {
  public JpegColorSpaceDescriptor(AdobeJpegDirectory directory) {
    super(directory);
  }

  @Override
  public String getDescription(int tagType) {
    switch (tagType) {
      case 0:
        return getJpegQuality();
      case 3:
        return getColorSpaceDescription();
      default:
        return super.getDescription(tagType);
    }
  }

  public final String getColorSpaceDescription() {
    return getIndexedDescription(
        3,
        "Unknown (RGB or CMYK)",
        "YCbCr",
        "YCCK");
  }

  public final String getJpegQuality() {
    // A missing tag gives null rather than text.
    final Integer v = directory.getInteger(0);
    if (v == null) return null;
    if (v == 100 ) return "100";
    return Integer.toString(v);
  }
}
