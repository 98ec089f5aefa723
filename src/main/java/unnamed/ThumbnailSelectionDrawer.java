/*
 * Draws decorations over a thumbnail: a video badge in the bottom-left for media type 2, and for
 * selected items a color wash plus a check mark in the top-right. It takes no part in input or
 * updates, since onAction is empty and update and hitTest always return false.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.brirotix.R;

/**
 * Renders an overlay on thumbnails based on their selected state.
 */
public class ThumbnailSelectionDrawer implements SharedState {

  public final int selectedColor;
  public final int offset;
  public final int iconMargin;

  public final SharedState.Builder options;

  public ThumbnailSelectionDrawer(SharedState.Builder options) {
    this.options = options;

    // Overlay color for selected thumbnails.
    selectedColor = ContextColors.getColor(options.context, R.color.green_50);
    // Offset check mark from thumbnail by 4dp.
    offset = Utilities.dpToPx(options.context, 4f);
    // Inset of the video badge from the left and bottom edges, 6dp in pixels.
    iconMargin = Utilities.dpToPx(options.context, 6f);
  }

  @Override
  public void onAction(SharedState.ActionEvent item) {
  }

  @Override
  public void draw(Canvas canvas, SharedState.ActionEvent item) {
    final Rect paddedBounds = item.bounds;

    // Type 2 thumbnails get a video badge in the bottom-left corner.
    if (item.mediaType == 2) {
      Drawable videoCoverDrawable = getVideoIcon();
      int iconLeft = paddedBounds.left + iconMargin;
      // The badge's top is placed so that its bottom edge sits iconMargin above the bottom. For
      // example, bottom 200, margin 12 and icon height 36 give a top of 152.
      int iconTop = paddedBounds.bottom - iconMargin - videoCoverDrawable.getIntrinsicHeight();
      // The drawable is drawn relative to the translated origin, and the translation is undone
      // straight after so the check-mark math below uses the original coordinates.
      canvas.translate(iconLeft, iconTop);
      videoCoverDrawable.draw(canvas);
      canvas.translate(-iconLeft, -iconTop);
    }

    if (!item.isSelected()) return;

    Drawable checkDrawable = getCheckIcon();

    // Position check mark in the right-top corner.
    int iconLeft = paddedBounds.right - offset - checkDrawable.getIntrinsicWidth();
    int iconTop = paddedBounds.top + offset;
    // drawColor fills the whole current clip, not just paddedBounds, before the check mark is
    // drawn on top.
    canvas.drawColor(selectedColor);
    canvas.translate(iconLeft, iconTop);
    checkDrawable.draw(canvas);
    canvas.translate(-iconLeft, -iconTop);
  }

  public final Drawable getCheckIcon() {
    return options.drawables.getDrawable(R.drawable.i_24_other_check_fill_border);
  }

  public final Drawable getVideoIcon() {
    return options.drawables.getDrawable(R.drawable.i_18_thumbnail_video_icon_upload_picker);
  }

  @Override
  public boolean update(SharedState.ActionEvent item) {
    return false;
  }

  @Override
  public boolean hitTest(SharedState.ActionEvent item, MotionEvent event) {
    return false;
  }
}
