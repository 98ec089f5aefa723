/*
 * Draws an item's bitmap into the event's bounds, scaled so the item's crop rectangle covers them.
 * Unless fixed is set, update sizes the event to the item's width and height passed through
 * Utilities.dpToPx. draw rebuilds the matrix with applyMatrix before each draw, and touch handling
 * does nothing.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;

public final class CropBitmapRenderer implements SharedState {

  public final SharedState.Builder callback;
  public final boolean fixed;

  public final Matrix matrix = new Matrix();
  public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

  public CropBitmapRenderer(SharedState.Builder callback, boolean fixed) {
    this.callback = callback;
    this.fixed = fixed;
  }

  @Override
  public boolean update(SharedState.ActionEvent event) {
    if (fixed) {
      return false;
    }

    Context context = callback.context;
    MediaItem5 item = event.item;
    // With no item both sizes are 0, so the event ends up 0 by 0.
    int imageWidth = item != null ? item.getWidth() : 0;
    int imageHeight = item != null ? item.getHeight() : 0;
    int paddingHorizontal = Utilities.dpToPx(context, imageWidth);
    int paddingVertical = Utilities.dpToPx(context, imageHeight);

    // Returns true only when the size actually changed.
    if (event.width != paddingHorizontal || event.height != paddingVertical) {
      event.width = paddingHorizontal;
      event.height = paddingVertical;
      return true;
    }
    return false;
  }

  @Override
  public boolean hitTest(SharedState.ActionEvent event, MotionEvent motionEvent) {
    return false;
  }

  @Override
  public void onAction(SharedState.ActionEvent event) {
  }

  @Override
  public void draw(Canvas canvas, SharedState.ActionEvent event) {
    BitmapHolder wrapper = event.bitmapHolder;
    if (wrapper == null || wrapper.getBitmap() == null) {
      return;
    }

    applyMatrix(wrapper.getBitmap(), event);

    // restoreToCount undoes the translation, so later drawing on the canvas keeps its own origin.
    int saveCount = canvas.save();
    Rect itemBounds = event.bounds;
    canvas.translate(itemBounds.left, itemBounds.top);
    canvas.drawBitmap(wrapper.getBitmap(), matrix, paint);
    canvas.restoreToCount(saveCount);
  }

  public final void applyMatrix(Bitmap bitmap, SharedState.ActionEvent event) {
    Rect bounds = event.bounds;
    Rect crop = event.item.getBounds();
    float imageWidth = event.item.getWidth();
    float imageHeight = event.item.getHeight();

    // Example: a 200x100 bitmap for a 400x200 item gives scaleX = scaleY = 0.5, so crop
    // (100,40,300,140) maps to offset (50,20) and a 100x50 area in bitmap pixels.
    float scaleX = bitmap.getWidth() / imageWidth;
    float scaleY = bitmap.getHeight() / imageHeight;
    float offsetX = crop.left * scaleX;
    float offsetY = crop.top * scaleY;
    float width = scaleX * crop.right - offsetX;
    float height = scaleY * crop.bottom - offsetY;

    float boundsWidth = bounds.width();
    float boundsHeight = bounds.height();
    // The larger ratio makes the crop fill both dimensions and overflow in the other: for 200x200
    // bounds, max(2, 4) = 4 and the matrix then moves by (-200, -80).
    float scale = Math.max(boundsWidth / width, boundsHeight / height);
    float dx = -offsetX * scale;
    float dy = -offsetY * scale;
    matrix.setScale(scale, scale);
    matrix.postTranslate(dx, dy);
  }
}
