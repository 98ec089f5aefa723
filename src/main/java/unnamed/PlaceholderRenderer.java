/*
 * Draws a placeholder photo with a thin outline in any cell that has no bitmap yet, and draws
 * nothing once a bitmap is present. Touches and actions are ignored, and update always returns
 * false.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.brirotix.R;

public class PlaceholderRenderer implements SharedState {
   public final SharedState.Builder config;
   public final Paint strokePaint;
   public final int placeholderColor;

   public PlaceholderRenderer(SharedState.Builder config) {
      // Flag 1 is Paint.ANTI_ALIAS_FLAG, so the outline edges are smoothed.
      this.strokePaint = new Paint(1);
      this.config = config;
      this.placeholderColor = config.context.getResources().getColor(R.color.black_10);
      this.strokePaint.setStyle(Paint.Style.STROKE);
      // One dp is converted to pixels, so the outline keeps the same physical thickness on screens
      // of different density.
      this.strokePaint.setStrokeWidth(Utilities.dpToPx(config.context, 1.0F));
   }

   public final Drawable getPlaceholderDrawable() {
      // Fetched from the shared drawable source on each call rather than kept in a field.
      return this.config.drawables.getDrawable(R.drawable.i_120_placeholder_photo);
   }

   @Override
   public boolean update(SharedState.ActionEvent cell) {
      return false;
   }

   @Override
   public void draw(Canvas canvas, SharedState.ActionEvent cell) {
      // Only a cell whose bitmapHolder is null gets the placeholder.
      if(cell.bitmapHolder == null) {
         Rect bounds = cell.bounds;
         Drawable placeholder = this.getPlaceholderDrawable();
         // Both the drawable and the outline start at 0,0 and use only the cell's width and
         // height, so the canvas must already be translated to the cell's top-left corner.
         placeholder.setBounds(0, 0, bounds.width(), bounds.height());
         placeholder.draw(canvas);
         this.strokePaint.setColor(this.placeholderColor);
         canvas.drawRect(0.0F, 0.0F, (float)bounds.width(), (float)bounds.height(), this.strokePaint);
      }

   }

   @Override
   public void onAction(SharedState.ActionEvent cell) {
   }

   @Override
   public boolean hitTest(SharedState.ActionEvent cell, MotionEvent event) {
      return false;
   }
}
