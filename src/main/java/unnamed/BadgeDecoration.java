/*
 * Draws a drawable resource centered in a cell when the event carries a nonzero resource id; it
 * ignores taps, never claims hits and never asks for a redraw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

public final class BadgeDecoration implements SharedState {
  public Builder callback;

  public BadgeDecoration(Builder callback) {
    this.callback = callback;
  }

  @Override public void draw(Canvas canvas, ActionEvent e) {
    int badgeResource = e.drawableRes;
    if (badgeResource == 0) return; // no badge

    Rect bounds = e.bounds;

    // obtain a badge drawable
    Drawable badge = callback.drawables.getDrawable(badgeResource);

    // find badge bounds
    int bitmapWidth = badge.getIntrinsicWidth();
    int bitmapHeight = badge.getIntrinsicHeight();
    int width = bounds.width();
    int height = bounds.height();

    // position bitmap in the center of the cell
    int bitmapX = Math.round((width - bitmapWidth) / 2);
    int bitmapY = Math.round((height - bitmapHeight) / 2);

    // draw bitmap
    canvas.save();
    canvas.translate(bounds.left + bitmapX, bounds.top + bitmapY);
    badge.draw(canvas);
    canvas.restore();
  }

  @Override public void onAction(ActionEvent e) {}

  @Override public boolean hitTest(ActionEvent e, MotionEvent event) {
    return false;
  }

  @Override public boolean update(ActionEvent e) {
    return false;
  }
}
