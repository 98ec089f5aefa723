/*
 * Groups two bitmap filters, each built from its own shader pair, and forwards every received
 * bitmap to both.
 */
package unnamed;

import android.graphics.Bitmap;

public class BitmapPairGroup extends FilterGroup implements BitmapCallback {

  public Bitmap bitmap;

  public BitmapPairGroup(String vertexShader, String fragmentShader, String vertexShader2, String fragmentShader2) {
    super();
    addFilter(new BitmapGlFilter(vertexShader, fragmentShader));
    addFilter(new BitmapGlFilter(vertexShader2, fragmentShader2));
  }

  public BitmapPairGroup(BitmapPairGroup group) {
    super(group);
  }

  @Override
  public void onBitmap(Bitmap b) {
    bitmap = b;
    // Every filter in the group must be a BitmapGlFilter, or the cast fails.
    for (GlFilter filter : getFilters()) {
      ((BitmapGlFilter) filter).onBitmap(b);
    }
  }
}
